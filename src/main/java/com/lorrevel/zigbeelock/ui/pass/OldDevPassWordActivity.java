/*
 * Shows a lock's temporary password and lets the user create, delete or share it. On start it
 * shows a loading dialog and asks the presenter for the current password; the answer comes back
 * through successWifiOTP or failWifiOTP, or later through the broadcasts handled by receiver.
 * updatePassword decides from end time and remaining count whether the password is live, sets
 * isPassword, and builds the displayed code from the OTP and the two times. refreshUiFromPassword
 * redraws the page from isPassword alone, so every path that changes that flag calls it
 * afterwards. Deleting takes one of two routes chosen by isWifiLock, and each share is written to
 * the local record table.
 */
package com.lorrevel.zigbeelock.ui.pass;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.LorrevelEncrypt;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.DownStreamPsBean;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.PlatformBean;
import com.lorrevel.zigbeelock.bean.RecordBean;
import com.lorrevel.zigbeelock.bean.WifiLockOtpBean;
import com.lorrevel.zigbeelock.bean.WifiStateBean;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.contract.PassWordContract;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ShareDialog;
import com.lorrevel.zigbeelock.greendao.RecordBeanDao;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.PWView3;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Date;

/**
 * 密码页面
 */
public class OldDevPassWordActivity extends BaseMvpActivity<PassWordContract.Presenter>
        implements PassWordContract.View {
    private static final String TAG = "OldDevPassWordActivity";

    PWView3 pwView;//密码
    TextView tv_state;//密码状态
    TextView tv_count;//剩余次数
    TextView tv_less_time;//剩余多久过期
    TextView tvTime;//开始结束时间
    Button btn_share;//分享
    Button btn_save_set;//设置
    ConstraintLayout cl_pass_word;
    TextView tvBaseRight;//编辑用户标识
    ConstraintLayout cl_pass_null;//没有密码的时候展示的
    TextView tv_action_title;//标题
    ImageView ivBack;//返回
    TextView tv_share_history;

    /**
     * Start and end strings of the current password, filled before updatePassword runs; they feed
     * the time label, the code generator and the share message.
     */
    String mStartTime = "";//开始
    String mEndTime = "";//结束
    /**
     * Copied from passWordBean only when updatePassword finds the password live, and used as the
     * first argument of the share message.
     */
    int validCount;//有效次数
    String shareMessage;//分享内容

    /**
     * Set by successWifiOTP or an OTPNotification broadcast. It is handed to SetPassWordActivity
     * for editing, and lockSate overwrites its fields for a Wi-Fi lock deletion.
     */
    PassWordBean passWordBean;//密码bean
    /**
     * True only after updatePassword finds the password live. It decides which layout
     * refreshUiFromPassword shows and whether btn_save_set deletes or opens the set screen.
     */
    private boolean isPassword;//生效中
    /**
     * Marks a deletion started from this page, so KeyDeletedNotification shows the success toast
     * only then. It is cleared when that toast shows or when the Wi-Fi delete request fails.
     */
    private boolean isInitiativeDelete;//是否主动删除密码
    /**
     * Read from the launching intent and exposed to the presenter through isWifiLock(); it picks
     * the delete route and the delete prompt text.
     */
    private boolean isWifiLock;//是不是wifi锁
    AlertDialog loadDialog;

    /**
     * Request code shared by both launches of SetPassWordActivity; onActivityResult matches it to
     * reload the password.
     */
    private static final int REQUEST_CODE_SET = 0x243;
    @Override
    protected IContract.IPresenter initPresenter() {
        return new PassWordContract.Presenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pwView = findViewById(R.id.PWView);
        tv_state = findViewById(R.id.tv_state);
        tv_count = findViewById(R.id.tv_count);
        tv_less_time = findViewById(R.id.tv_less_time);
        tvTime = findViewById(R.id.tv_time);
        btn_share = findViewById(R.id.btn_share);
        btn_save_set = findViewById(R.id.btn_save_set);
        cl_pass_word = findViewById(R.id.cl_pass_word);
        tvBaseRight = findViewById(R.id.tv_base_right);
        cl_pass_word = findViewById(R.id.cl_pass_word);
        cl_pass_null = findViewById(R.id.cl_pass_null);
        tv_action_title = findViewById(R.id.tv_action_title);
        ivBack = findViewById(R.id.iv_back);
        tv_share_history = findViewById(R.id.tv_share_history);
        // Defaults to false when the launching intent carries no such extra.
        isWifiLock = getIntent().getBooleanExtra("isWifiLock",false);
        LogUtils.d(TAG,isWifiLock);
    }

    @Override
    protected void initVariable() {
        tv_action_title.setText(getString(R.string.home_text_password));
        tvBaseRight.setText(getString(R.string.edit_user_manager));
    }

    @Override
    protected void setListener() {
        // The receiver is registered here and unregistered in onDestroy, so it only gets
        // broadcasts while the page exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("OTPNotification");
        filter.addAction("KeyDeletedNotification");
        filter.addAction("/thing/properties");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, the receiver must be registered with an export flag; not
            // exported means other apps cannot deliver these actions to it.
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        ivBack.setOnClickListener(view -> finish());
        tvBaseRight.setOnClickListener(view -> {
            // Passes the current bean so the set screen can start from the existing password.
            Intent intent = new Intent(this, SetPassWordActivity.class);
            intent.putExtra("password",passWordBean);
            intent.putExtra("isWifiLock",isWifiLock);
            startActivityForResult(intent, REQUEST_CODE_SET);
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed code always ends in the '#' added by updatePassword, so substring
                // drops the last character; for example "12345678#" becomes "12345678". Format
                // arguments go in this order: count, start, end, code.
                shareMessage = String.format(getResources().getString(R.string.message_password3), validCount, mStartTime, mEndTime, pwView.getText().toString().substring(0, pwView.getText().toString().length() - 1));
                permission();
            }
        });

        btn_save_set.setOnClickListener(view -> {
            // The same button deletes when a live password exists and opens the set screen
            // otherwise; refreshUiFromPassword changes its label to match.
            if (isPassword) {//删除密码
                showDeleteDialog();
            } else {//设置密码
                Intent intent = new Intent(this, SetPassWordActivity.class);
                intent.putExtra("isWifiLock",isWifiLock);
                startActivityForResult(intent, REQUEST_CODE_SET);
            }
        });
        tv_share_history.setOnClickListener(view -> {
            Intent intent = new Intent(this, ShareRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("lockType", 262184);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The dialog stays up until a password result or an OTPNotification dismisses it;
        // cancelling it closes the page.
        showLoadingDialog();
        mPresenter.getTempPassword();
    }

    /**
     * 密码状态
     */
    @Override
    public void refreshUiFromPassword() {
        if (isPassword) {
            cl_pass_word.setVisibility(View.VISIBLE);
            cl_pass_null.setVisibility(View.GONE);
            btn_save_set.setText(getString(R.string.delete));

            btn_share.setVisibility(View.VISIBLE);
            tvBaseRight.setVisibility(View.GONE);
            // lessTime returns a code. With 1 the page shows "in effect" and the remaining-time
            // line, with 2 it shows "in effect" without that line, and with 3 it shows the "has
            // been set" text. Any other value leaves both views as they were.
            switch (mPresenter.lessTime(passWordBean)) {
                case 1:
                    tv_state.setText(getString(R.string.password_effect));
                    tv_less_time.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_state.setText(getString(R.string.password_effect));
                    tv_less_time.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_less_time.setVisibility(View.GONE);
                    tv_state.setText(getString(R.string.temporary_password_has_been_set));
                    break;
            }
        } else {
            cl_pass_word.setVisibility(View.GONE);
            cl_pass_null.setVisibility(View.VISIBLE);
            btn_save_set.setText(getString(R.string.settings));

            btn_share.setVisibility(View.GONE);
            tvBaseRight.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isWifiLock() {
        return isWifiLock;
    }

    @Override
    public void successWifiOTP(WifiLockOtpBean bean) {
        dismissDialog();
        // Only the first element of the value list is used. A missing list, an empty list or a
        // non-numeric SD or ED lands in the catch, which shows the empty layout.
        try {
            passWordBean = new PassWordBean();
            passWordBean.setOTP(bean.getValue().get(0).getRD());
            // SD and ED arrive as numeric strings; they are parsed to long and turned into display
            // dates before being stored on the bean.
            passWordBean.setStartDate(ConvertUtil.longToDateString2(Long.parseLong(bean.getValue().get(0).getSD())));
            passWordBean.setEndDate(ConvertUtil.longToDateString2(Long.parseLong(bean.getValue().get(0).getED())));
            passWordBean.setValidCount(bean.getValue().get(0).getVC());
            passWordBean.setKeyID(bean.getValue().get(0).getKD());
            mStartTime = passWordBean.getStartDate();
            mEndTime = passWordBean.getEndDate();
            updatePassword();
        } catch (Exception e) {
            isPassword = false;
            refreshUiFromPassword();
            Log.e(TAG, "successWifiOTP: 临时密码数据格式不对了"+e.getMessage()+"--");
        }
    }

    @Override
    public void failWifiOTP() {
        dismissDialog();
        // isPassword is left unchanged, so on first load, when it is still false, the page shows
        // the empty layout.
        refreshUiFromPassword();
    }

    @Override
    public void lockSate(WifiStateBean bean) {
        // Only a state value of 0 lets the deletion go ahead; any other value shows the
        // lock-offline toast.
        if(bean.getValue() == 0){
            isInitiativeDelete = true;
            // Deletion works by writing the existing key again through addPassword, with equal
            // start and end times, a count of 99 and a fixed OTP.
            passWordBean.setStartDate("946656000");//2000-1-1
            passWordBean.setEndDate("946656000");//2000-1-1
            passWordBean.setValidCount(99);
            passWordBean.setOTP("ffffffffffff");
            LockBiz.addPassword(passWordBean, this, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    // The page switches to the empty layout only on response code 200. UI work is
                    // posted with runOnUiThread so it runs on the main thread whichever thread the
                    // callback uses.
                    if (response.getCode() == 200) {
                        isPassword = false;
                        runOnUiThread(() -> {
                            refreshUiFromPassword();
                        });
                    }else{
                        runOnUiThread(() -> {
                            Toast.makeText(OldDevPassWordActivity.this, getResources().getString(R.string.temp_password_lock_off_Line), Toast.LENGTH_SHORT).show();
                        });
                    }
                }
                @Override
                public void ALiHttpFailed(IoTRequest request, Exception e) {
                    isInitiativeDelete = false;
                    runOnUiThread(() -> {
                        Toast.makeText(OldDevPassWordActivity.this, getResources().getString(R.string.temp_password_lock_off_Line), Toast.LENGTH_SHORT).show();
                    });
                }
            });
        }else{
            Toast.makeText(this, getResources().getString(R.string.temp_password_lock_off_Line), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 根据结束时间和有效次数判断密码状态
     */
    private void updatePassword() {
        // The password counts as not live when compareTime(end, now) returns true or no uses
        // remain; for example, a count of 0 clears isPassword even before the end time.
        if (mPresenter.compareTime(mEndTime, mPresenter.initCurrentTime()) || passWordBean.getValidCount() == 0) {
            Log.v("cjh", "isPassword = false");
            isPassword = false;
            refreshUiFromPassword();
        } else {
            Log.v("cjh", "isPassword = true");
            isPassword = true;
            refreshUiFromPassword();
            // Posted to the UI thread because it changes views and may be reached from network
            // callbacks.
            runOnUiThread(() -> {
                tvTime.setText(String.format(getResources().getString(R.string.password_time), mStartTime, mEndTime));
                // The code is built from the hex OTP and the start and end times, each turned into
                // a char array by the presenter, then passed to LorrevelEncrypt; '#' is appended
                // for display.
                char[] tempArray = mPresenter.hexRandomToChar(passWordBean.getOTP());
                char[] start = mPresenter.startTimeToChar(mStartTime);
                char[] end = mPresenter.endTimeToChar(mEndTime);
                String tempPassword = LorrevelEncrypt.generatePassword(tempArray, start, end) + "#";

                pwView.setText(tempPassword); // 密码
                validCount = passWordBean.getValidCount();
                tv_count.setText(String.format(getResources().getString(R.string.residue_degree), validCount));

                btn_share.setText(getResources().getString(R.string.ps_share));

                btn_save_set.setVisibility(View.VISIBLE);
                btn_save_set.setText(getString(R.string.delete));
            });

        }
    }

    /**
     * 分享权限申请
     */
    void permission() {
        // Runtime permissions exist only from API 23. Only write-storage is checked; if it is
        // already granted, the share dialog opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                shareDialog();
            } else {
                // Request code 123 ties this request to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW,
                                Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS},
                        123);
            }
        } else {
            shareDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
            // permission requested. An empty result array, as from an interrupted request, counts
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: 权限申请成功");
                shareDialog();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 权限申请失败");
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OTPNotification")) {//密码添加
                LogUtils.d(TAG, "临时密码新增通知");
                dismissDialog();
                // The data extra is JSON. Its value becomes the new passWordBean, and only the
                // first 16 characters of each date string are kept before the state is judged.
                DownStreamPsBean downStreamPsBean = (DownStreamPsBean) JSON.parseObject(intent.getStringExtra("data"), DownStreamPsBean.class);
                passWordBean = downStreamPsBean.getValue();
                mStartTime = passWordBean.getStartDate().substring(0, 16);
                mEndTime = passWordBean.getEndDate().substring(0, 16);
                LogUtils.d(SetPassWordActivity.class.getSimpleName(), "临时密码通知");
                updatePassword();
            } else if (intent.getAction().equals("KeyAddedNotification")) {//密码/IC/指纹/添加
            } else if (intent.getAction().equals("KeyDeletedNotification")) {//密码删除
                LogUtils.d(TAG, "临时密码删除通知");
                LogUtils.d(TAG, intent.getStringExtra("data"));
                DownStreamAddKeyBean bean = JSON.parseObject(intent.getStringExtra("data"), DownStreamAddKeyBean.class);
                // Status 0 means the key is gone, so the page switches to the empty layout whether
                // or not this page started the deletion.
                if (bean.getValue().getStatus() == 0) {
                    if (isInitiativeDelete) {
                        isInitiativeDelete = false;
                        Toast.makeText(OldDevPassWordActivity.this, getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
                    }
                    isPassword = false;
                    refreshUiFromPassword();
                }
            } else if (intent.getAction().equals("/thing/properties")){
                // A property report carries an items JSON string. When it holds an OTP entry, that
                // entry goes through the same path as a direct Wi-Fi OTP result; a missing items
                // or OTP value is ignored.
                String items = JSON.parseObject(intent.getStringExtra("data")).getString("items");
                JSONObject object = JSON.parseObject(items);
                if (object != null) {
                    WifiLockOtpBean temporaryPassword = JSON.parseObject(object.getString("OTP"), WifiLockOtpBean.class);
                    if (temporaryPassword != null) {
                        successWifiOTP(temporaryPassword);
                    }
                }
            }
        }
    };

    private void showDeleteDialog() {
        IosDefaultDialog dialog = new IosDefaultDialog(this, 0);
        dialog.setTitle(getString(R.string.tip));
        // Wi-Fi locks get an extra line of guidance added to the prompt.
        dialog.setPrompt(isWifiLock ? getString(R.string.delete_temporary_password_tip) + "\n" + getResources().getString(R.string.temp_password_tip) : getString(R.string.delete_temporary_password_tip));
        dialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Wi-Fi lock is first checked for state, and the deletion goes on in lockSate.
                // Other locks call deleteUnbindKey, and the page waits for KeyDeletedNotification
                // to update.
                if(isWifiLock){
                    mPresenter.getWifiState();
                    dialog.dismiss();
                }else{
                    mPresenter.deleteUnbindKey();
                    dialog.dismiss();
                    isInitiativeDelete = true;
                }
            }
        });
        dialog.show();
    }

    private void shareDialog() {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setListener(new ItemOnClickListener() {
            @Override
            public void onClick(View itemview, Object item, int postion) {
                // shareMode is the label saved in the record. An unknown platform type starts no
                // share but still records one, with an empty label.
                String shareMode = "";
                switch (((PlatformBean) item).getType()) {
                    case 1://qq
                        // Only type 1 attaches an image, a bitmap of the password layout taken by
                        // the presenter; the other types send text only.
                        Bitmap shotBitmap = mPresenter.getCacheBitmapFromView(cl_pass_word);
                        UMImage image = new UMImage(OldDevPassWordActivity.this, shotBitmap);
                        new ShareAction(OldDevPassWordActivity.this)
                                .withMedia(image)
                                .withText(shareMessage)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .share();
                        shareMode = getString(R.string.qq);
                        break;
                    case 2://微信
                        new ShareAction(OldDevPassWordActivity.this).withText(shareMessage)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener).share();
                        shareMode = getString(R.string.share_wechat);
                        break;
                    case 3://短信
                        shareMode = getString(R.string.share_duanxin);
                        new ShareAction(OldDevPassWordActivity.this).withText(shareMessage)
                                .setPlatform(SHARE_MEDIA.SMS)
                                .setCallback(umShareListener).share();
                        break;
                    case 4://WhatsApp
                        shareMode = "whatapp";
                        new ShareAction(OldDevPassWordActivity.this).withText(shareMessage)
                                .setPlatform(SHARE_MEDIA.WHATSAPP)
                                .setCallback(umShareListener).share();
                        break;
                    case 5:
                        shareMode = getString(R.string.share_duanxin);
                        new ShareAction(OldDevPassWordActivity.this).withText(shareMessage)
                                .setPlatform(SHARE_MEDIA.DINGTALK)
                                .setCallback(umShareListener).share();
                        break;
                }
                // The record is saved as soon as the share is launched, without waiting for the
                // share callbacks, so cancelled or failed shares are recorded too.
                shareDialog.dismiss();
                RecordBean bean = new RecordBean();
                // Each record holds the logged-in user's openId, the stored lock IoT id, the code
                // without '#', the time in epoch milliseconds and the platform label.
                bean.setAccount(LoginBusiness.getUserInfo().openId);//用户账号
                bean.setLockIot(SharepUtils.getInstance().loadIotId());
                bean.setPassword(pwView.getText().toString().substring(0, pwView.getText().toString().length() - 1));//密码
                bean.setShareTime(initCurrentTime());//分享时间
                bean.setShareMode(shareMode);//分享方式
                recordShare(bean);
            }
        });
        shareDialog.show(getFragmentManager(), "aaa");
    }

    /**
     * Returns the current time in epoch milliseconds, the same value as
     * System.currentTimeMillis().
     */
    private long initCurrentTime() {
        return new Date(System.currentTimeMillis()).getTime();
    }

    private void recordShare(RecordBean bean) {//记录分享
        RecordBeanDao recordBeanDao = LorrevelApplication.getDaoSession().getRecordBeanDao();
        LogUtils.d(TAG, "recordShare");
        // insertOrReplace overwrites any row that has the same key instead of failing.
        recordBeanDao.insertOrReplace(bean);
    }

    /**
     * Shared by every share action; it only reports the outcome in a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(OldDevPassWordActivity.this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OldDevPassWordActivity.this, getString(R.string.share_fail) + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OldDevPassWordActivity.this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the share SDK so platforms that return through an activity result
        // can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful return from the set screen reloads the password, which leads to another
        // successWifiOTP or failWifiOTP.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SET) {
            mPresenter.getTempPassword();
        }
    }

    private void showLoadingDialog() {
        // Touching outside the dialog does not cancel it, so only the back key can; that closes
        // the page, which has nothing to show until a password arrives.
        loadDialog = new AlertDialog.Builder(this).create();
        View inflate = View.inflate(this, R.layout.dialog_pass_get, null);
        loadDialog.setView(inflate);
        loadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in setListener.
        unregisterReceiver(receiver);
    }

    private void dismissDialog() {
        // Guards against dismissing before the loading dialog exists; dismissing one that is
        // already dismissed does nothing.
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pass_word_old_dev;
    }
}
