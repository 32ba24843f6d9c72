/*
 * Asks the cloud to put the lock into key-enrolment mode, then waits for the lock's result.
 * initSubView sets the step text and animation for the key type and registers a receiver for the
 * KeyAddedNotification broadcast. It then calls addKey, which invokes the AddKey service for the
 * saved device and arms a 30-second timer. The static isBack flag decides whether back leaves the
 * screen or shows a warning. A successful request clears the flag, and the timer or the
 * notification sets it again. When the notification arrives, dialogTips either opens
 * AddUserSuccessActivity or shows a failure dialog that offers to retry or exit.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.EventsAddKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 添加钥匙等待页面
 */
public class AddKeyWaitingActivity extends BaseActivity {


    private static final String TAG = "AddKeyWaitingActivity";
    ImageView ivBack;
    TextView tvRight;
    TextView tvTitle;
    ImageView ivType;
    TextView tvStep2;
    IosDefaultDialog backDialog;
    Drawable drawable;
    TextView tvType;
    /**
     * Index of the selected user in userList, passed on to the success screen unchanged. It is -1
     * when the intent carries none.
     */
    private int position = -1;

    /**
     * Codes sent to the lock as LockType. They have the same values as the type extra from
     * AddKeyActivity.
     */
    private static final int KEY_TYPE_ZHIWEN = 0x01;
    private static final int KEY_TYPE_PASSWORD = 0x02;
    private static final int KEY_TYPE_CARD = 0x03;

    /**
     * A static nested handler keeps no reference to this activity, and the only thing it touches
     * is the static isBack.
     */
    private MyHandler handler = new MyHandler();
    private int keyType;
    private int userLimit;
    /**
     * Because this is static, its value carries over between instances of this screen. true means
     * back may leave.
     */
    private static boolean isBack = true;
    EventsAddKey.ValueBean valueBean;
    InventedUser inventedUser;
    private List<InventedUser> userList;

    /**
     * Text for the next failure dialog. dialogTips sets it before calling showFailureDialog, and
     * an unknown status keeps whatever text was set last.
     */
    String dialogTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        inventedUser = getIntent().getParcelableExtra("user");
        userList = getIntent().getParcelableArrayListExtra("userList");
        tvTitle = findViewById(R.id.tv_center_title);
        ivType = findViewById(R.id.iv_key_type);
        ivBack = findViewById(R.id.iv_back);
        tvStep2 = findViewById(R.id.tv_step_2);
        tvRight = findViewById(R.id.tv_right);
        tvType = findViewById(R.id.tv_state);
        tvRight.setVisibility(View.GONE);
        // If the extra is missing, keyType stays 0. No case then matches, drawable stays null, the
        // animation start below is skipped, and addKey still sends LockType 0.
        keyType = getIntent().getIntExtra("type", 0x00);
        userLimit = getIntent().getIntExtra("userLimit", -1);
        position = getIntent().getIntExtra("position", -1);
        Log.d(TAG, "initSubView: " + position);
        tvTitle.setText("添加钥匙");
        switch (keyType) {
            case 1:
                //指纹
                tvStep2.setText(getResources().getString(R.string.key_add_waiting_step_zhiwen));
                tvType.setText(getResources().getString(R.string.key_add_waiting_tips_zhiwen));
                drawable = getResources().getDrawable(R.drawable.anim_add_key_zhiwen);
                keyType = KEY_TYPE_ZHIWEN;
                break;
            case 2:
                //密码
                keyType = KEY_TYPE_PASSWORD;
                drawable = getResources().getDrawable(R.drawable.anim_add_key_ps);
                tvStep2.setText(getResources().getString(R.string.key_add_waiting_step_password));
                tvType.setText(getResources().getString(R.string.key_add_waiting_tips_password));
                break;
            case 3:
                //卡
                drawable = getResources().getDrawable(R.drawable.anim_add_key_card);
                tvStep2.setText(getResources().getString(R.string.key_add_waiting_step_card));
                keyType = KEY_TYPE_CARD;
                tvType.setText(R.string.key_add_waiting_tips_card);
                break;
        }
        ivType.setBackground(drawable);
        // The cast assumes each anim_add_key drawable is an AnimationDrawable. A null background,
        // which happens when the type is unknown, skips the start.
        if (null != ivType.getBackground()
        ) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ivType.getBackground();
            animationDrawable.start();
        }
        // This registration is paired with the unregister in onDestroy. On Android 13 and later it
        // is registered as not exported, so only broadcasts from this app reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KeyAddedNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        addKey(keyType, userLimit);
    }

    @Override
    public void setListener() {
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // While enrolment is running (isBack false), the back icon shows the warning instead of
        // closing the screen, the same as the hardware back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBack) {
                    finish();
                } else {
                    showBackDialog();
                }
            }
        });

    }

    /**
     * 添加钥匙
     */
    private void addKey(int keyType, int userLimit) {
        // After 30 * 1000 ms the posted message sets isBack to true, so back works again even if
        // no notification arrives. Every call, retries included, posts another timer, and
        // onDestroy clears all of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendMessage(new Message());
            }
        }, 30 * 1000);
        // The request body for /thing/service/invoke is the iotId from saved preferences, the
        // identifier AddKey, and args {LockType, UserLimit}. For example, a card key at hijack
        // level sends args {LockType:3, UserLimit:3}.
        Map<String, Object> map = new HashMap<>();
        String iotId = SharepUtils.getInstance().loadIotId();
        map.put("iotId", iotId);
        String identifier = "AddKey";
        map.put("identifier", identifier);
        JSONObject jb = new JSONObject();
        jb.put("LockType", keyType);
        jb.put("UserLimit", userLimit);
        map.put("args", jb);
        // Leaving is blocked only once the cloud has accepted the call. The failure callback
        // changes nothing, so back stays allowed.
        HttpUtils.request("/thing/service/invoke", "1.0.2", map, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                isBack = false;
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });

    }


    /**
     * Clears any pending timer so it cannot fire after this screen is gone, and unregisters the
     * receiver that initSubView registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }


    /**
     * Any message, whatever it contains, re-enables back. It runs on the looper of the main thread
     * where the activity field created it.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage: 10秒钟到了");
            isBack = true;
        }
    }

    /**
     * Parses the data extra as EventsAddKey JSON, and only the identifier KeyAddedNotification is
     * acted on. That event re-enables back and keeps the returned key value to pass to the success
     * screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataString = intent.getStringExtra("data");
            EventsAddKey downStream = JSON.parseObject(dataString, EventsAddKey.class);
            String identifier = downStream.getIdentifier();
            if ("KeyAddedNotification".equals(identifier)) {
                isBack = true;
                valueBean = downStream.getValue();
                dialogTips(downStream);
            }
        }
    };

    /**
     * Maps the lock's status: 0 success, 1 generic failure, 2 key storage full, 4 key already
     * exists, 5 timeout. Any other code shows the dialog with the previous text.
     */
    private void dialogTips(EventsAddKey downStream) {
        switch (downStream.getValue().getStatus()) {
            case 0:
                //成功
                Intent intent = new Intent(this, AddUserSuccessActivity.class);
                // Sent as a String because the success screen switches on the strings "1" to "3".
                intent.putExtra("type", String.valueOf(keyType));
                intent.putExtra("key", valueBean);
                intent.putExtra("user", inventedUser);
                intent.putExtra("position", position);
                // userList came from getParcelableArrayListExtra, so it is an ArrayList or null,
                // and the cast holds.
                intent.putParcelableArrayListExtra("userList", (ArrayList<? extends Parcelable>) userList);
                startActivity(intent);
                // Finishing here means back from the success screen does not return to the waiting
                // screen.
                finish();
                return;
            case 1:
                dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_default);
                break;
            case 2:
                //钥匙已满
                switch (keyType) {
                    case KEY_TYPE_ZHIWEN:
                        dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_zhiwen_full);
                        showFailureDialog(downStream.getValue().getStatus());
                        return;
                    case KEY_TYPE_PASSWORD:
                        dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_password_full);
                        showFailureDialog(downStream.getValue().getStatus());
                        return;

                    case KEY_TYPE_CARD:
                        dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_card_full);
                        showFailureDialog(downStream.getValue().getStatus());
                        return;
                }
                showFailureDialog(downStream.getValue().getStatus());
                return;
            case 4:
                //钥匙已存在
                dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_exist);
                break;
            case 5:
                //添加超时
                dialogTips = getResources().getString(R.string.key_add_waiting_failed_tips_timeout);
                break;
            default:
                break;
        }
        showFailureDialog(downStream.getValue().getStatus());
    }

    /**
     * Status 2 builds dialog type 1 with an OK button that closes the screen. Every other status
     * offers re-add, which calls addKey again with the same type and level. Cancel always
     * dismisses and finishes.
     */
    private void showFailureDialog(int status) {
        String btnLeftString;
        int btnType = 0;
        if (status == 2) {
            btnLeftString = getResources().getString(R.string.key_add_waiting_ok);
            btnType = 1;
        } else {
            btnLeftString = getResources().getString(R.string.key_add_waiting_readd);
        }
        IosDefaultDialog defaultDialog = new IosDefaultDialog(AddKeyWaitingActivity.this, btnType);
        // Reads the message that dialogTips stored just before this call.
        defaultDialog.setPrompt(dialogTips);
        defaultDialog.setTitle("提示");
        defaultDialog.setConfirmListener(new View.OnClickListener() {
            public void onClick(View view) {
                defaultDialog.dismiss();
                if (status == 2) {
                    finish();
                } else {
                    addKey(keyType, userLimit);
                }
            }
        });
        defaultDialog.setCancerListener(new View.OnClickListener() {
            public void onClick(View view) {
                defaultDialog.dismiss();
                finish();
            }
        });

        defaultDialog.show();
        defaultDialog.btConfirm.setText(btnLeftString);
        defaultDialog.btConfirm.setTextColor(getResources().getColor(R.color.main_blue));
        defaultDialog.btCancel.setTextColor(getResources().getColor(R.color.main_blue));
    }

    /**
     * Creates the warning dialog once and reuses it, setting the listener again on each show.
     * Confirm only dismisses it, so the screen stays until isBack turns true.
     */
    private void showBackDialog() {
        if (backDialog == null) {
            backDialog = new IosDefaultDialog(this, 1);
        }
        backDialog.setPrompt("钥匙添加中，请勿退出！");
        backDialog.setTitle("提示");
        backDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        backDialog.show();
        backDialog.btConfirm.setTextColor(getResources().getColor(R.color.main_blue));
        backDialog.btCancel.setTextColor(getResources().getColor(R.color.main_blue));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While enrolment is running, the back key is consumed and the warning is shown. Otherwise
        // control falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBack) {
                showBackDialog();
                return true;
            } else {
                super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}
