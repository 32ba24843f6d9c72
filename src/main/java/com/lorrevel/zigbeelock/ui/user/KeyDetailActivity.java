/*
 * Shows the details of one lock key and lets the user unbind it from its owner, delete it,
 * reassign its owner or edit its time frame. The key and its owner arrive as the "key" and "user"
 * intent extras, and initSubView fills the views from them. setListener wires the rows either to
 * confirmation dialogs, which call unBind or deleteKey, or to child activities, whose results
 * onActivityResult folds back into the fields and views. A broadcast receiver, registered in
 * initSubView and unregistered in onDestroy, updates the time text and closes the screen when the
 * lock reports a deletion.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamDeleteKeyBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyTimeBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

public class KeyDetailActivity extends BaseActivity {

    private static final String TAG = "KeyDetailActivity";
    /**
     * Request code for BelongToUserActivity; its result replaces inventedUser in onActivityResult.
     */
    private static final int REQUEST_BELONT = 421;
    /**
     * Request code for TimeFrameActivity; its result replaces filterKey and reruns initKeyLimit.
     */
    private static final int REQUEST_TIME = 688;

    ImageView iv_back;
    ImageView iv_icon;
    TextView tv_key_type;
    TextView tv_title;
    TextView tv_username;
    TextView tv_key_id;
    TextView tv_time;
    TextView tv_belong_state;
    TextView tv_key_unbind;
    ConstraintLayout clUnBind;
    ConstraintLayout clTime;
    ConstraintLayout clBelong;
    ConstraintLayout clDelete;
    /**
     * Display prefix for the key's lock user type, built in initSubView and reused for the key
     * label sent to TimeFrameActivity.
     */
    String type;

    FilterKey filterKey;
    /**
     * Owner of the key, or null when the key belongs to no user; this null check decides whether
     * unbinding is offered and whether closing returns RESULT_OK.
     */
    InventedUser inventedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_detail);
        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("KeyTimeLimitationNotification");
        filter.addAction("KeyDeletedNotification");
        // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        inventedUser = getIntent().getParcelableExtra("user");
        filterKey = getIntent().getParcelableExtra("key");
        iv_icon = findViewById(R.id.iv_icon);
        tv_key_unbind = findViewById(R.id.tv_key_unbind);
        tv_username = findViewById(R.id.tv_username);
        clBelong = findViewById(R.id.cl_general);
        clDelete = findViewById(R.id.cl_delete);
        clTime = findViewById(R.id.cl_time);
        clUnBind = findViewById(R.id.cl_un_bind);
        tv_key_type = findViewById(R.id.tv_key_type);
        tv_key_id = findViewById(R.id.cl_key_id);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time_set);
        tv_belong_state = findViewById(R.id.tv_belong_state);

        tv_title.setText("钥匙详情");
        if (inventedUser == null) {

            tv_key_unbind.setTextColor(ContextCompat.getColor(this, R.color.gray));
            tv_username.setText("未归属");
            tv_belong_state.setText(getResources().getString(R.string.key_belong));
        } else {

            tv_key_unbind.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv_belong_state.setText(getResources().getString(R.string.key_modify_belong));

            // Scans the owner's attribute list for the "name" entry; if several match, the last
            // one wins, and if none match the name view keeps its layout text.
            for (int i = 0; i < inventedUser.getAttrList().size(); i++) {
                if (inventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                    tv_username.setText(inventedUser.getAttrList().get(i).getAttrValue());
                }
            }
        }
        // Maps lockUserType to a label and icon: 1 fingerprint, 2 password, 3 card, 6 face.
        switch (filterKey.getLockUserType()) {
            case 1:
                type = "指纹";
                iv_icon.setImageResource(R.drawable.use_icon_zhiwen80);
                break;
            case 2:
                type = "密码";
                iv_icon.setImageResource(R.drawable.use_icon_password80);
                break;
            case 3:
                type = "感应卡";
                iv_icon.setImageResource(R.drawable.use_icon_card80);
                break;
            case 6:
                type = "人脸";
                iv_icon.setImageResource(R.drawable.face_ic);
                break;
        }

        // The key label joins the type text and the id, so a password key with id 5 reads "密码5".
        tv_key_id.setText(type + filterKey.getLockUserId());

        initKeyLimit();
    }

    /**
     * 钥匙权限设置  1普通用户     2 管理员   3挟持    4限时
     */
    private void initKeyLimit() {
        // General keys show "未设置" until a time broadcast arrives, manager and duress keys clear
        // the time text, and time-limited keys fetch their schedule. For type 4, tv_time is set
        // only by the receiver's KeyTimeLimitationNotification branch.
        switch (filterKey.getLockUserPermType()) {
            case 1:
                tv_key_type.setText(getResources().getString(R.string.key_limit_general));
                tv_time.setText("未设置");
                break;
            case 2:
                tv_key_type.setText(getResources().getString(R.string.key_limit_manager));
                tv_time.setText("");
                break;
            case 3:
                tv_key_type.setText(getResources().getString(R.string.key_limit_xiechi));
                tv_time.setText("");
                break;
            case 4:
                tv_key_type.setText(getResources().getString(R.string.key_limit_time));
                getKeyDayparting();
                break;


        }
    }

    @Override
    public void setListener() {
        super.setListener();
        clUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding needs an owner, so with no user the tap does nothing, matching the
                // gray text set in initSubView.
                if (inventedUser == null) {
                    return;
                }

                showTipsDialog(1);
            }
        });
        clTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only general (1) and time-limited (4) keys may get a time frame; any other
                // permission type gets the info-only dialog (type 2) instead.
                if (filterKey.getLockUserPermType() == 1 || filterKey.getLockUserPermType() == 4) {
                    Intent intent = new Intent(KeyDetailActivity.this, TimeFrameActivity.class);
                    intent.putExtra("key",filterKey);
                    // Sends the same label shown in tv_key_id so the next screen can title the key
                    // identically.
                    intent.putExtra("keyName", type + filterKey.getLockUserId());
                    intent.putExtra("user", inventedUser);
                    startActivityForResult(intent, REQUEST_TIME);
                } else {
                    showTipsDialog(2);
                }

            }
        });
        clBelong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyDetailActivity.this, BelongToUserActivity.class);
                intent.putExtra("key", filterKey);
                intent.putExtra("user", inventedUser);
                startActivityForResult(intent, REQUEST_BELONT);
            }
        });
        clDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsDialog(0);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK only when the key has an owner; otherwise the caller gets the
                // default cancelled result.
                if (inventedUser != null) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * 取消用户的钥匙归属
     *
     * @param filterKey
     */
    private void unBind(FilterKey filterKey) {

        // inventedUser is non-null here because the unbind row returns early without an owner. On
        // success the screen returns RESULT_OK and closes so the caller can refresh.
        UserManagerBiz.unBindKey(inventedUser.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: 解绑成功");
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * 删除钥匙记录
     *
     * @param filterKey
     */
    public void deleteKey(FilterKey filterKey) {

        // The callbacks take no action; the screen learns the outcome from the
        // KeyDeletedNotification branch of receiver, which alone closes it on success.
        LockBiz.deleteUnbindKey(filterKey.getLockUserId(), filterKey.getLockUserType(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {


            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });

    }

    /**
     * The type parameter hides the String field of the same name. 0 asks to delete the key, 1 asks
     * to unbind it, and 2 only tells the user the action is not allowed.
     */
    private void showTipsDialog(int type) {
        IosDefaultDialog defaultDialog = new IosDefaultDialog(this, 0);
        defaultDialog.setTitle("提示");
        switch (type) {
            case 0:
                defaultDialog.setPrompt(getResources().getString(R.string.key_delete_tips));
                break;
            case 1:
                defaultDialog.setPrompt(getResources().getString(R.string.key_unbind_tips));
                break;
            case 2:
                defaultDialog.setPrompt(getResources().getString(R.string.prohibit_tips));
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
                // Confirming runs an action only for 0 and 1; for 2 it just dismisses the dialog.
                switch (type) {
                    case 0:
                        deleteKey(filterKey);
                        break;
                    case 1:
                        unBind(filterKey);
                        break;
                }

                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();
        // For the info-only case the cancel button and divider are hidden, leaving a single
        // confirm button.
        if (type == 2) {
            defaultDialog.btCancel.setVisibility(View.GONE);
            defaultDialog.viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back icon: RESULT_OK only when an owner exists, then finish, and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inventedUser != null) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful child results are handled, and each branch expects data to carry the
        // updated extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BELONT:
                    //修改归属后，重新刷新页面数据
                    inventedUser = data.getParcelableExtra("user");
                    // Repeats the "name" lookup from initSubView against the newly chosen owner.
                    for (int i = 0; i < inventedUser.getAttrList().size(); i++) {
                        if (inventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                            tv_username.setText(inventedUser.getAttrList().get(i).getAttrValue());
                        }
                    }
                    break;
                case REQUEST_TIME:
                    filterKey = data.getParcelableExtra("key");
                    // Rerunning initKeyLimit refreshes the permission label, and for a
                    // time-limited key it requests the schedule again.
                    initKeyLimit();
                    break;
            }

        }
    }

    /**
     * 获取具体时间限制钥匙时间
     */
    private void getKeyDayparting() {
        // The loading dialog is optional, so it is shown only if BaseActivity created one.
        if (progressLoadingDialog != null) {
            progressLoadingDialog.show();
        }
        // The query identifies the key by its id plus its lock user type, the same pair used for
        // unbinding and deleting.
        KeyTimeLimitationParam param = new KeyTimeLimitationParam();
        param.setKeyID(filterKey.getLockUserId());
        param.setLockType(filterKey.getLockUserType());
        UserManagerBiz.getKeyDayparting(param, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownStreamDeleteKeyBean keyBean = null;
            // Appending "" turns a null action into "null", so the String switch cannot throw on a
            // missing action.
            String s = intent.getAction() + "";
            switch (s) {
                case "KeyTimeLimitationNotification":
                    String msg = intent.getStringExtra("data");
                    DownStreamKeyTimeBean keyTimeBean = JSON.parseObject(msg, DownStreamKeyTimeBean.class);
                    Log.d(TAG, "onReceive: ");
                    if (keyTimeBean == null || keyTimeBean.getValue() == null) {
                        break;
                    }
                    // Only an empty firstStartTime counts as unset. Any other value, including
                    // null, since "".equals(null) is false, shows "已设置".
                    if ("".equals(keyTimeBean.getValue().getFirstStartTime())) {
                        tv_time.setText("未设置");
                    } else {
                        tv_time.setText("已设置");
                    }

                    break;
                case "KeyDeletedNotification":
                    keyBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamDeleteKeyBean.class);
                    if (keyBean == null || keyBean.getValue() == null) {
                        break;
                    }
                    // Status 0 means the deletion succeeded, so the screen returns RESULT_OK and
                    // closes. Statuses 1, 5 and 7 each show a retry or reset message and keep the
                    // screen open, and any other status is ignored.
                    switch (keyBean.getValue().getStatus()) {
                        case 0:
                            Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_LONG).show();
                            KeyDetailActivity.this.setResult(RESULT_OK);
                            finish();
                            break;
                        case 1:
                            Toast.makeText(getBaseContext(), "删除失败,请重新尝试", Toast.LENGTH_LONG).show();
                            break;
                        case 5:
                            Toast.makeText(getBaseContext(), "删除超时,请重新尝试", Toast.LENGTH_LONG).show();
                            break;
                        case 7:
                            Toast.makeText(getBaseContext(), "无法删除最后一个管理员，请执行锁端系统初始化", Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initSubView; unregisterReceiver throws
        // IllegalArgumentException if the receiver was never registered.
        unregisterReceiver(receiver);
    }
}
