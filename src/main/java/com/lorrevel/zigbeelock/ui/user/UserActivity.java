/*
 * Shows one lock's virtual users followed by its keys in a single list, and lets an account of
 * type 1 add users, open key details and delete users or keys. Loading runs as a chain. onStart
 * registers a broadcast receiver and calls getInventedUser, which fills the user rows and then
 * calls getAllKey. That request's keys arrive later as "KeyList" broadcasts, which the receiver
 * collects in keyList until the reported total is reached; filterKey then sends them off and puts
 * the returned keys into the adapter. The adapter's state flag switches between browse mode, where
 * rows open other screens, and edit mode, where the arrow asks to delete. Deletes, notifications
 * and a return from the key detail screen rerun parts of the same chain.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.UserManagerAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamDeleteKeyBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyListBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyInfo;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter positions below userlist.size() are users, and the rest map to filterKeyList at position
 * minus userlist.size().
 */
public class UserActivity extends BaseActivity {

    RecyclerView rvUser;
    ConstraintLayout clAdd;
    SmartRefreshLayout refreshLayout;
    private final static String TAG = "UserActivity";
    /**
     * Holds the last batch parsed from a KeyList broadcast and is only read while copying that
     * batch into keyList.
     */
    private List<KeyInfo> keyInfos;
    /**
     * Holds the keys returned by the filter request, in adapter order after the users. The index
     * lookups in openRow and in the delete tap depend on this order matching what was passed to
     * setKeyList.
     */
    private List<FilterKey> filterKeyList = new ArrayList<>();
    /**
     * Collects keys across KeyList broadcasts. Only getAllKey empties it, so each load must start
     * there or old keys would count toward the new total.
     */
    List<FilterKey> keyList = new ArrayList<>();
    /**
     * Request code for KeyDetailActivity; a RESULT_OK reply with this code reloads the keys.
     */
    private final static int REUQEST_KEY = 0xca;
    /** Value of Context.RECEIVER_NOT_EXPORTED (API 33). */
    private final static int RECEIVER_FLAG_NOT_EXPORTED = 0x4;
    /**
     * Device id read in initSubView and stamped into every FilterKey built from a broadcast.
     */
    private String mIotId;
    /**
     * Holds the selected targets between the edit-mode tap and the dialog's confirm button, which
     * acts on whichever one was set for the chosen func.
     */
    FilterKey deleteKey;
    InventedUser deleteUser;
    UserManagerAdapter mAdapter;
    /**
     * Replaced by each successful user fetch; its size is the split point between user rows and
     * key rows.
     */
    private List<InventedUser> userlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mIotId = SharepUtils.getInstance().loadIotId();
        rvUser = findViewById(R.id.rv_user);
        clAdd = findViewById(R.id.cl_add_key);
        refreshLayout = findViewById(R.id.refreshLayout);

        setTitle("用户管理");
        mAdapter = new UserManagerAdapter(this);
        rvUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvUser.setAdapter(mAdapter);
        tvBaseRight.setText("编辑");
        tvBaseRight.setVisibility(View.VISIBLE);
        text_title.setTextColor(ContextCompat.getColor(this, R.color.black));
        // The loading dialog opens here and stays until filterKey succeeds or finishLoading runs.
        // Cancelling it does nothing else.
        progressLoadingDialog = ProgressLoadingDialog.show(UserActivity.this, "加载中...",
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KeyList");
        intentFilter.addAction("KeyDeletedNotification");
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering
        // these actions; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        // Because this runs on each onStart rather than in onCreate, the list reloads on return
        // from NewUserActivity or KeyManagerActivity.
        getInventedUser();
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull in edit mode starts no request.
                if (!mAdapter.isState()) {
                    getInventedUser();
                }
            }
        });
        clAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mAdapter.isState()) {
                    // Only account type 1 may add users; other accounts get the permission toast.
                    if (LorrevelApplication.getInstance().getAccountType() == 1) {
                        Intent intent = new Intent(UserActivity.this, NewUserActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(UserActivity.this, getResources().getString(R.string.permission_tips), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        mAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object data, int position) {
                Log.d(TAG, "onClick: " + refreshLayout.getState().isHeader);
                switch (view.getId()) {
                    case R.id.cl_item:
                        if (!mAdapter.isState()) {
                            openRow(position);
                        }

                        break;
                    case R.id.iv_arrow:
                        if (mAdapter.isState()) {
                            Log.e(TAG, "onClick: " + position + "---" + userlist.size());
                            // Example with 3 users: position 2 picks userlist[2] and asks to
                            // delete a user (func 1), while position 4 picks filterKeyList[1] and
                            // asks to delete a key (func 0).
                            if (position < userlist.size()) {
                                deleteUser = userlist.get(position);
                                showTipsDialog(1, 0);
                            } else {
                                deleteKey = filterKeyList.get(position - userlist.size());
                                showTipsDialog(0, 0);
                            }
                        } else {
                            openRow(position);
                        }

                        break;
                    default:

                        break;
                }
            }
        });
        tvBaseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LorrevelApplication.getInstance().getAccountType() == 1) {
                    // Toggles edit mode; the button text then names the action that leaves the
                    // current mode.
                    mAdapter.setState(!mAdapter.isState());
                    if (mAdapter.isState()) {
                        tvBaseRight.setText(getResources().getString(R.string.account_cancel));
                    } else {
                        tvBaseRight.setText(getResources().getString(R.string.edit_user_manager));
                    }
                } else {
                    Toast.makeText(UserActivity.this, getResources().getString(R.string.permission_tips), Toast.LENGTH_SHORT).show();
                }

            }
        });
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports RESULT_OK to whichever screen started this one.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no broadcasts are handled while the activity
        // is stopped.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * First step of the load chain. A 200 reply replaces userlist, shows it and moves on to
     * getAllKey. Any other code, or a failure, ends the refresh and closes the dialog without
     * touching the keys.
     */
    public void getInventedUser() {
        UserManagerBiz.getInventedUserList(this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

                if (response.getCode() == 200) {
                    userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);
                    Log.d(TAG, "ALiHttpSuccess: " + userlist.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setUserList(userlist);
                        }
                    });
                    // Called directly rather than inside the Runnable, so the key request starts
                    // without waiting for the adapter update.
                    getAllKey();
                } else {
                    finishLoading();
                }

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Toast.makeText(UserActivity.this, "超时", Toast.LENGTH_SHORT).show();
                finishLoading();
            }
        });
    }

    /**
     * A 200 reply carries no keys here; they arrive as KeyList broadcasts handled by the receiver.
     * Only a non-200 reply or a failure stops the refresh header, and the loading dialog is
     * dismissed later by filterKey.
     */
    public void getAllKey() {
        keyList.clear();
        UserManagerBiz.getAllKey(this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Toast.makeText(UserActivity.this, "超时", Toast.LENGTH_SHORT).show();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Sends the collected keys to UserManagerBiz.filterKey and shows its reply. The adapter's keys
     * are cleared first, so only the reply's keys appear.
     */
    private void filterKey(List<FilterKey> list) {
        mAdapter.clearKey();
        UserManagerBiz.filterKey(list, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // Reads the reply data as an org.json JSONArray of key objects.
                JSONArray jsonArray = (JSONArray) response.getData();
                Log.d(TAG, "onResponse: 钥匙列表" + jsonArray.length());
                filterKeyList.clear();
                for (int j = 0; j < jsonArray.length(); j++) {
                    // keys with lock user id "25" are left out
                    try {
                        if (!JSON.parseObject(jsonArray.getString(j), FilterKey.class).getLockUserId().equals("25")) {
                            filterKeyList.add(JSON.parseObject(jsonArray.getString(j), FilterKey.class));
                        }
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        // An entry that fails to read or parse is logged and skipped, and the
                        // remaining entries are still checked.
                        e.printStackTrace();
                    }
                }

                // Ending the refresh, showing the filtered keys and closing the dialog are posted
                // to the main thread together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        mAdapter.setKeyList(filterKeyList);
                        if (progressLoadingDialog != null) {
                            progressLoadingDialog.dismiss();
                        }
                    }
                });

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Toast.makeText(UserActivity.this, "超时", Toast.LENGTH_SHORT).show();
                finishLoading();
            }
        });

    }

    /** Opens a row: a user's keys, or, for the admin, a key's details. */
    private void openRow(int position) {
        // Example with 3 users: position 1 opens KeyManagerActivity for userlist[1]. Position 5
        // opens KeyDetailActivity for filterKeyList[2], for account type 1 only.
        if (position < userlist.size()) {
            Intent intent = new Intent(UserActivity.this, KeyManagerActivity.class);
            intent.putExtra("user", (Parcelable) userlist.get(position));
            UserActivity.this.startActivity(intent);
        } else {
            if (LorrevelApplication.getInstance().getAccountType() == 1) {
                Intent intent = new Intent(UserActivity.this, KeyDetailActivity.class);
                intent.putExtra("key", (Parcelable) filterKeyList.get(position - userlist.size()));
                intent.putExtra("flag", 0);
                // Started for a result, so a RESULT_OK return reloads the keys in
                // onActivityResult.
                startActivityForResult(intent, REUQEST_KEY);
            } else {
                Toast.makeText(UserActivity.this, getResources().getString(R.string.permission_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared exit for failed loads: it ends the pull-to-refresh and closes the loading dialog on
     * the main thread.
     */
    private void finishLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                if (progressLoadingDialog != null) {
                    progressLoadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 删除钥匙
     *
     * @param key
     */
    private void deleteKey(FilterKey key) {
        // Reopens the loading dialog. Success only logs; the list is reloaded next when a
        // KeyDeletedNotification broadcast reaches the receiver and calls getAllKey.
        if (progressLoadingDialog != null) {
            progressLoadingDialog.show();
        }
        LockBiz.deleteKey(key.getLockUserId(), key.getLockUserType(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: 删除成功");
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.d(TAG, "ALiHttpFailed: 删除失败");
                finishLoading();
            }
        });
    }

    /**
     * 删除一个虚拟用户
     */
    private void deleteUser() {
        // Deletes the user chosen in edit mode and, on success, restarts the whole load chain from
        // getInventedUser.
        UserManagerBiz.deleteVirtualUser(deleteUser.getUserId(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                getInventedUser();
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * @param func 0删除钥匙1删除用户
     */
    private void showTipsDialog(int func, int isHide) {

        // func chooses both the prompt text and the action run on confirm. Any value other than 0
        // or 1 gives a dialog with no prompt whose confirm button only closes it. isHide is passed
        // to IosDefaultDialog unchanged.
        IosDefaultDialog defaultDialog;

        defaultDialog = new IosDefaultDialog(this, isHide);
        defaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();

            }
        });
        defaultDialog.setTitle("提示");
        switch (func) {
            case 0:
                defaultDialog.setPrompt(getResources().getString(R.string.key_delete_tips));
                break;
            case 1:
                defaultDialog.setPrompt(getResources().getString(R.string.delete_user_tips));
                break;
            default:
                break;
        }
        defaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the deleteKey or deleteUser field at confirm time, not at the moment the
                // dialog opened.
                switch (func) {
                    case 0:
                        deleteKey(deleteKey);
                        break;
                    case 1:
                        deleteUser();
                        break;
                    default:
                        break;
                }
                defaultDialog.dismiss();
            }
        });

        defaultDialog.show();
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            // Dispatch uses the "identifier" inside the data JSON, not the intent action. The
            // KeyAddedNotification case therefore runs only if a broadcast with one of the two
            // registered actions carries that identifier.
            switch (JSON.parseObject(intent.getStringExtra("data")).getString("identifier")) {
                case "KeyList":
                    DownStreamKeyListBean keyListBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamKeyListBean.class);
                    keyInfos = JSON.parseArray(keyListBean.getValue().getKeyInfo(), KeyInfo.class);
                    for (int i = 0; i < keyInfos.size(); i++) {
                        keyList.add(new FilterKey(mIotId, keyInfos.get(i).getKeyID(), keyInfos.get(i).getLockType(), keyInfos.get(i).getUserLimit()));
                    }
                    // Example: with a total of 5, a first broadcast of 3 keys leaves keyList at 3
                    // and waits. A second broadcast of 2 brings it to 5 and sends all 5 to
                    // filterKey. A count that overshoots the total never matches, so filterKey is
                    // not called.
                    if (keyList.size() == keyListBean.getValue().getTotal()) {
                        filterKey(keyList);
                    }
                    break;
                case "KeyDeletedNotification":
                    DownStreamDeleteKeyBean deleteKeyBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamDeleteKeyBean.class);
                    // A deletion notice reruns only the key part of the chain; the user rows stay
                    // as they are.
                    getAllKey();
                    break;
                case "KeyAddedNotification"://钥匙添加成功
                    getInventedUser();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to REUQEST_KEY trigger a key reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REUQEST_KEY:
                    getAllKey();
                    break;
                default:
                    break;

            }

        }

    }
}
