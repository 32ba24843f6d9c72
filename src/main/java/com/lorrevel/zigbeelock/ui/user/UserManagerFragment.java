/*
 * Shows a lock device's users and keys in one list, and lets the account select keys, assign them
 * to a user, or start adding a fingerprint, card or password key. Loading is a chain:
 * getInventedUser fills the users, then getAllKey requests the keys. Key pages then arrive through
 * mobileDownstream into keyList, and once their count reaches the reported total, filterKey sends
 * them to the server and hands the result to the adapter. Pull-to-refresh, an update_user
 * broadcast and OK results from the info and bind screens all restart the chain. Selection state
 * is shared between the adapter and isCheckAll, and selectKey recomputes the checked keys each
 * time it changes.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.UserAdapter;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseFragment;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyListBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyInfo;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.ItemDialogFragment;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserManagerFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "UserManagerFragment";
    /**
     * Request code for the user detail screen. onActivityResult reloads the list only when that
     * screen returns RESULT_OK. The value (250) only has to differ from RWQHEST_CODE_BIND (627).
     */
    private static final int REUQEST_CODE_INFO = 0xfa;

    /**
     * Latest page of key records parsed in mobileDownstream. It is replaced on every page, while
     * keyList keeps accumulating across pages.
     */
    List<KeyInfo> keyInfos;
    RecyclerView rv_user;
    TextView tvTitile;
    ImageView ivFingerprint, ivCard, ivPs, iv_check_all, iv_action_left, ivBelong, btnCancel;
    TextView tvRight;
    RefreshLayout refreshLayout;
    UserAdapter mAdapter;
    private String mIotId;
    private String dialogTitle;
    ConstraintLayout cl_add, cl_edit;
    /**
     * Users from the last successful getInventedUser call, handed to the adapter through
     * setEditData.
     */
    private List<InventedUser> userlist;

    //筛选过的密钥列表
    private List<FilterKey> filterKeyList = new ArrayList<>();

    private static final int RWQHEST_CODE_BIND = 0x273;
    /**
     * Set once in init. It is 0 only when an account-device record exists and getOwned() returns
     * 0, and 1 otherwise, including when there is no record. With 0 the add controls are hidden
     * and filterKey never pushes keys into the adapter.
     */
    int owen;

    /**
     * Appends one page of keys to keyList. Filtering starts only when the accumulated size exactly
     * equals the page's total. For example, with total 12 and pages of 5, 5 and 2, the sizes go 5,
     * 10, 12, so filterKey runs after the third page. keyList is cleared only in getAllKey, so
     * pages from one load add up.
     */
    public void mobileDownstream(String json) {
        Log.d(TAG, "mobileDownstream: " + json);

        // The keyInfo value is itself JSON array text, so it is parsed a second time into KeyInfo
        // objects. Each one becomes a FilterKey tagged with this fragment's mIotId.
        DownStreamKeyListBean mDownStreamKeyListBean = JSON.parseObject(json, DownStreamKeyListBean.class);
        //获取锁返回的数据
        keyInfos = JSON.parseArray(mDownStreamKeyListBean.getValue().getKeyInfo(), KeyInfo.class);
        for (int i = 0; i < keyInfos.size(); i++) {
            keyList.add(new FilterKey(mIotId, keyInfos.get(i).getKeyID(), keyInfos.get(i).getLockType(),
                    keyInfos.get(i).getUserLimit()));
        }


        //判断是否是最后一页密钥了,keyList.size = total的值时可以作为当前遍历结束的标志
        if (keyList.size() == mDownStreamKeyListBean.getValue().getTotal()) {
            //通过服务器接口对密钥列表进行筛选
            filterKey(keyList);
        }
    }


    /**
     * Stores the device id under "iotId" in the arguments, so it survives fragment recreation.
     * init reads it back with the same key, so both keys must match.
     */
    public static UserManagerFragment newInstance(String iotId) {
        UserManagerFragment fragment = new UserManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("iotId",iotId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected View initXml(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.activity_user_manager, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        rv_user = (RecyclerView) view.findViewById(R.id.rv_user);
        tvTitile = (TextView) view.findViewById(R.id.tv_action_title);
        iv_action_left = (ImageView) view.findViewById(R.id.iv_action_left);
        iv_action_left.setVisibility(View.GONE);

        cl_add = (ConstraintLayout) view.findViewById(R.id.cl_add);
        tvTitile.setText("用户管理");
        tvTitile.setTextColor(getResources().getColor(R.color.gray_title));
        tvRight = (TextView) view.findViewById(R.id.tv_action_right);
        ivFingerprint = (ImageView) view.findViewById(R.id.iv_add_fingerprint);
        cl_edit = (ConstraintLayout) view.findViewById(R.id.cl_user_item_edit);
        ivCard = (ImageView) view.findViewById(R.id.iv_type_icon);
        ivPs = (ImageView) view.findViewById(R.id.iv_ps);
        ivBelong = (ImageView) view.findViewById(R.id.iv_user_belong_to);
        btnCancel = (ImageView) view.findViewById(R.id.iv_user_cancel);
        iv_check_all = (ImageView) view.findViewById(R.id.iv_check_all);

        mAdapter = new UserAdapter(mActivity);
        rv_user.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rv_user.setAdapter(mAdapter);
        // Must be read before any key page arrives, because mobileDownstream copies mIotId into
        // every FilterKey.
        mIotId = getArguments().getString("iotId");

        // A missing account-device record is treated like an owned device (owen = 1). Only an
        // explicit getOwned() of 0 hides the add area.
        if (LorrevelApplication.getInstance().getAccountAndDev() != null) {
            if (LorrevelApplication.getInstance().getAccountAndDev().getOwned() == 0) {
                owen = 0;
                cl_add.setVisibility(View.GONE);
            } else {
                owen = 1;
            }
        } else {
            owen = 1;
        }
        mAdapter.setAccountType(owen);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Labels the right title button as an ordinary account when getAccountType() is 0 and as
        // an administrator account otherwise. Tapping it opens AccoutExplainActivity.
        if (LorrevelApplication.getInstance().getAccountType() == 0) {
            tvRight.setText("普通账号");
        } else {
            tvRight.setText("管理员账号");
        }
        tvRight.setTextColor(getResources().getColor(R.color.green));
        mActivity.tvBaseRight.setVisibility(View.VISIBLE);

    }

    /**
     * Starts the load chain. The key list is requested only after the user list succeeds.
     */
    @Override
    protected void businessLogic(Bundle savedInstanceState) {
        //先获取用户列表
        getInventedUser();

    }

    @Override
    protected void initListener() {
        ivFingerprint.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        ivPs.setOnClickListener(this);
        ivBelong.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        iv_check_all.setOnClickListener(this);
        // Adapter item clicks are routed by the id of the tapped child view. The default branch
        // covers taps anywhere else on a row.
        mAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object keyOrUser, int position) {
                switch (view.getId()) {
                    // Toggles one row, then syncs the check-all icon and isCheckAll with the
                    // adapter. selectKey then enables or greys the assign button from the new
                    // checked set.
                    case R.id.iv_key_kuang:
                        mAdapter.setSelect(position);//设置选择条目
                        isCheckAll = mAdapter.isCheckAll();

                        if (isCheckAll) {
                            iv_check_all.setImageResource(R.drawable.user_icon_checkall);
                        } else {
                            iv_check_all.setImageResource(R.drawable.user_icon_radio);
                        }
                        selectKey();

                        break;
                    // The adapter switches its own edit mode. The edit bar follows isEdit(), and
                    // selectKey refreshes the assign button state.
                    case R.id.tv_user_edit:
                        selectKey();
                        if (mAdapter.isEdit()) {
                            cl_edit.setVisibility(View.VISIBLE);
                        } else {
                            cl_edit.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // The row object is either a user or a key. Both go under the same
                        // "mInventedUser" extra, and the detail screen's OK result reloads the
                        // list.
                        Intent intent = new Intent(getContext(), UserInfoActivity.class);
                        if (keyOrUser instanceof InventedUser) {

                            intent.putExtra("mInventedUser", (InventedUser) keyOrUser);
                        } else {
                            intent.putExtra("mInventedUser", (FilterKey) keyOrUser);
                        }
                        startActivityForResult(intent, REUQEST_CODE_INFO);
                        break;
                }

            }
        });
        // Only onRefresh does any work: it reruns getInventedUser. Each branch of the chain calls
        // finishRefresh when it ends on failure or completes. onLoadMore is empty, so there is no
        // paging from the footer.
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                Log.d(TAG, "onHeaderMoving: ");
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
                Log.d(TAG, "onHeaderReleased: ");
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
                Log.d(TAG, "onHeaderStartAnimator: ");

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                Log.d(TAG, "onHeaderFinish: ");

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                Log.d(TAG, "onFooterMoving: ");

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
                Log.d(TAG, "onFooterReleased: ");

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
                Log.d(TAG, "onFooterStartAnimator: ");
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getInventedUser();
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                Log.d(TAG, "onStateChanged: ");
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent = new Intent(getActivity(), AccoutExplainActivity.class);
                startActivity(intent);
            }
        });
        // Registers the update receiver on the host activity. It stays registered until onDestroy
        // unregisters the same instance.
        registerReceiver();
    }
    public static final String ACTION_UPDATE_USER = "update_user";
    /**
     * Any broadcast with the update_user action reloads users and keys from scratch.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_UPDATE_USER))
                getInventedUser();
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_USER);
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported, so only
        // broadcasts from this app's own uid reach it. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    //解注册广播
    private void unRegisterReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected void updateBase() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() is still attached in onDestroy, because detaching comes later in the
        // fragment lifecycle. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        unRegisterReceiver();

    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
        switch (view.getId()) {
            // dialogTitle is assigned before showDialog because the dialog reads the field, not a
            // parameter. The string passed is the key type: 1 fingerprint, 3 card, 2 password.
            case R.id.iv_add_fingerprint:
                dialogTitle = "添加指纹钥匙类型";
                showDialog("1");//指纹钥匙
                break;
            case R.id.iv_type_icon:
                dialogTitle = "添加感应卡钥匙类型";
                showDialog("3");//卡钥匙
                break;
            case R.id.iv_ps:
                dialogTitle = "添加密码钥匙类型";
                showDialog("2");//密码钥匙
                break;
            // Flips the shared isCheckAll flag and its icon, applies it to every adapter row, then
            // recomputes the assign button through selectKey.
            case R.id.iv_check_all:
                if (isCheckAll) {
                    isCheckAll = false;
                    iv_check_all.setImageResource(R.drawable.user_icon_radio);
                } else {
                    isCheckAll = true;
                    iv_check_all.setImageResource(R.drawable.user_icon_checkall);
                }
                mAdapter.selectAll(isCheckAll);
                selectKey();
                break;
            // Leaves edit mode and hides the edit bar. isCheckAll is always false by the time
            // selectAll runs, so every row is unchecked. notifyDataSetChanged redraws the rows.
            case R.id.iv_user_cancel:
                mAdapter.setEdit(false);
                cl_edit.setVisibility(View.GONE);
                if (isCheckAll) {
                    isCheckAll = false;
                    iv_check_all.setImageResource(R.drawable.user_icon_radio);
                }
                mAdapter.selectAll(isCheckAll);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_user_belong_to:
                // selectKey returns null when nothing is checked, so the bind screen opens only
                // with at least one key. Its OK result is handled under RWQHEST_CODE_BIND.
                ArrayList<FilterKey> list = selectKey();
                if (list != null) {
                    Intent intent = new Intent(getActivity(), BelongToActivity.class);
                    intent.putExtra("list", list);
                    startActivityForResult(intent, RWQHEST_CODE_BIND);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the check-all icon. It is refreshed from the adapter after single-row toggles,
     * flipped by the check-all button, and reset on cancel and after a successful bind.
     */
    private boolean isCheckAll;

    /**
     * Collects the checked keys from the adapter's key list. Every item there must be a FilterKey,
     * or the cast fails. An empty result becomes null, and the assign icon is greyed and made
     * unclickable. Otherwise the icon is enabled. Callers rely on both the return value and this
     * side effect.
     */
    private ArrayList<FilterKey> selectKey() {
        ArrayList<FilterKey> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getNoData().size(); i++) {
            if (((FilterKey) mAdapter.getNoData().get(i)).isChecked()) {
                list.add((FilterKey) mAdapter.getNoData().get(i));
            }
        }
        if (list.size() <= 0) {
            list = null;
            ivBelong.setImageResource(R.drawable.user_button_affiliation2);
            ivBelong.setClickable(false);
        } else {
            ivBelong.setClickable(true);
            ivBelong.setImageResource(R.drawable.user_button_affiliation);
        }
        return list;
    }


    /**
     * Permission level sent with a new key. It is a field, so a label that matches no case reuses
     * the previous value, which starts at 0.
     */
    private int userLimit;//添加密钥时的权限

    /**
     * Offers two labels, ordinary key and duress key. On a choice it maps the label to userLimit,
     * opens AddKeyWaitingActivity with the numeric key type and that limit, then dismisses itself.
     */
    private void showDialog(String type) {
        final ItemDialogFragment mItemDialogFragment = new ItemDialogFragment();
        final List<String> list = new ArrayList<>();
        list.add("普通钥匙");
        list.add("胁持钥匙");
        mItemDialogFragment.setData(list);
        mItemDialogFragment.setDialogTitle(dialogTitle);
        mItemDialogFragment.setListener(new ItemDialogFragment.ItemClickListener() {
            @Override
            public void onClick(String s, int position) {
                // Ordinary maps to 1 and duress to 3. The administrator (2) and timed (4) cases
                // match no label in this dialog's list.
                switch (s) {
                    case "普通钥匙":
                        userLimit = 1;
                        break;
                    case "胁持钥匙":
                        userLimit = 3;
                        break;
                    case "管理员":
                        userLimit = 2;
                        break;
                    case "时效钥匙":
                        userLimit = 4;
                        break;
                }
                Intent intent = new Intent(getActivity(), AddKeyWaitingActivity.class);
                // type is one of "1", "2" or "3" from onClick, so parseInt yields the same number
                // as an int extra.
                intent.putExtra("type", Integer.parseInt(type));
                intent.putExtra("userLimit", userLimit);
                startActivity(intent);
                mItemDialogFragment.dismiss();
            }
        });
        mItemDialogFragment.show(getFragmentManager(), "aa");
    }

    /**
     * 通过服务器接口筛选密钥列表，结果存入filterKeyList
     *
     * @param keyList
     */

    private void filterKey(final List<FilterKey> keyList) {
        //用于存储服务器密钥列表返回的结果
        filterKeyList.clear();
                // Sends the full collected key list to the server. The response replaces
                // filterKeyList, which is cleared just before the request.
                UserManagerBiz.filterKey(keyList, getContext(), new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        // The response data is cast to an org.json JSONArray. Each element is
                        // parsed on its own, so a malformed element is logged and skipped while
                        // the rest are still added.
                        final JSONArray jsonArray = (JSONArray) response.getData();
                        Log.d(TAG, "onResponse: 钥匙列表" + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                FilterKey key = JSON.parseObject(jsonArray.getString(i), FilterKey.class);
                                filterKeyList.add(key);
                            } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The refresh spinner ends here whether or not the result is shown. The
                        // adapter update is posted to the main thread and skipped when the
                        // fragment is no longer attached.
                        refreshLayout.finishRefresh();
                        //owen为1时，获取到密钥数据之后通知mAdapter更新
                        if (owen == 1 && getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setNoData(filterKeyList);
                                }
                            });
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        // On failure filterKeyList stays empty (it was cleared before the
                        // request), and the adapter keeps its previous key data.
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * 获取所有的钥匙
     */
    List<FilterKey> keyList = new ArrayList<>();

    /**
     * Requests the device's keys. A 200 response does not finish the refresh here: in this class
     * it ends in filterKey's callbacks once the pages delivered to mobileDownstream reach their
     * total. Any other code or a failure ends it at once.
     */
    public void getAllKey() {
        // Starting from an empty keyList is what makes the size == total check in mobileDownstream
        // valid for this load.
        keyList.clear();
        UserManagerBiz.getAllKey(getContext(), new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: " + response.getCode());
                //通过服务器密钥列表接口请求数据成功或失败都需要关闭加载和刷新
                if (response.getCode() != 200) {
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.d(TAG, "ALiHttpFailed: " + e.getMessage());
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Clears the adapter first, so the list stays empty until responses arrive. On a 200 it stores
     * the users, posts them to the adapter on the main thread, and then starts getAllKey. Any
     * other code or a failure only ends the refresh, so keys are not requested.
     */
    public void getInventedUser() {
        mAdapter.clear();
        UserManagerBiz.getInventedUserList(getContext(), new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if (response.getCode() == 200) {
                    userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);
                    // A detached fragment skips the adapter update, but getAllKey still runs.
                    if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setEditData(userlist);
                        }
                    });
                    //获取完用户列表之后再获取密钥列表
                    getAllKey();
                } else {
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Ignores anything but RESULT_OK. Both request codes reload the list through getInventedUser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: 用户");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After a bind, it also leaves edit mode and resets the check-all state to match,
                // since the reload clears the adapter.
                case RWQHEST_CODE_BIND:
                    getInventedUser();
                    cl_edit.setVisibility(View.GONE);
                    mAdapter.setEdit(false);
                    isCheckAll = false;
                    iv_check_all.setImageResource(R.drawable.user_icon_radio);
                    break;
                case REUQEST_CODE_INFO:
                    getInventedUser();
                    break;
            }
        }
    }
}
