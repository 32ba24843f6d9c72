/*
 * Shows, shares and deletes a lock's temporary password. On start a loading dialog opens and the
 * presenter is asked for the password. The answer arrives through successWifiOTP or through an
 * OTPNotification or /thing/properties broadcast. Each path fills passWordBean and the display
 * times and then calls updatePassword, which sets isPassword and redraws the screen. For a wifi
 * lock, delete goes through getWifiState and then lockSate; otherwise it goes through the
 * presenter's deleteUnbindKey. Sharing checks a storage permission, opens a platform picker, sends
 * through the share SDK and saves a RecordBean in the local database.
 */
package com.lorrevel.zigbeelock.ui.pass;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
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
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.PWView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Date;

public class PassWordActivity2 extends BaseMvpActivity<PassWordContract.Presenter>implements PassWordContract.View {

    /**
     * Request code for SetPassWordActivity; onActivityResult reloads the password only when this
     * code returns RESULT_OK.
     */
    private static final int REQUEST_CODE_SET = 579;
    private static final String TAG = "PassWordActivity";
    /**
     * Current password data. It is replaced by successWifiOTP and the OTPNotification broadcast,
     * and is read by the edit button, updatePassword and lockSate.
     */
    PassWordBean passWordBean;
    PWView pwView;
    TextView tv_state;
    TextView tv_count;
    TextView tv_less_time;
    TextView tvTime;
    Button btn_share;
    Button btn_save_set;
    ConstraintLayout cl_pass_word;
    TextView tvBaseRight;
    ConstraintLayout cl_pass_null;
    TextView tv_action_title;
    ImageView ivBack;
    TextView tv_share_history;
    AlertDialog loadDialog;
    /**
     * True while a usable password exists. It is set by updatePassword and cleared on delete or
     * bad data; it picks which panel refreshUiFromPassword shows and whether the bottom button
     * deletes or sets.
     */
    private boolean isPassword;
    /**
     * Start and end texts used in the time label, in password generation and in the share message;
     * updatePassword compares mEndTime with the current time.
     */
    String mStartTime = "";     //给用户显示的时间
    String mEndTime = "";
    /**
     * Copied from passWordBean inside updatePassword, so a share message built before any password
     * loads uses 0.
     */
    int validCount; //有效次数
    private boolean isWifiLock;
    String shareMessage;    //分享通知内容

    /**
     * Marks a delete the user started, so that the KeyDeletedNotification handler shows a success
     * toast only for such deletes; a delete reported without it just redraws the screen.
     */
    private boolean isInitiativeDelete;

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
        tvBaseRight =findViewById(R.id.tv_base_right);
        cl_pass_word = findViewById(R.id.cl_pass_word);
        cl_pass_null = findViewById(R.id.cl_pass_null);
        tv_action_title = findViewById(R.id.tv_action_title);
        ivBack = findViewById(R.id.iv_base_back);
        tv_share_history =findViewById(R.id.tv_share_history);
        // Decides which delete path the confirm button takes, and is passed on to
        // SetPassWordActivity.
        isWifiLock = getIntent().getBooleanExtra("isWifiLock", false);

    }

    @Override
    protected void initVariable() {
        tv_action_title.setText("临时密码");
        tvBaseRight.setText("编辑");

    }


    @Override
    protected void setListener() {
        //注册通知：OTPNotification、KeyDeletedNotification、属性上报
        IntentFilter f = new IntentFilter();
        // These three actions are unregistered again in onDestroy; the receiver below also tests
        // an action that is not added here.
        f.addAction("OTPNotification");
        f.addAction("KeyDeletedNotification");
        f.addAction("/thing/properties");
        // From API 33 the RECEIVER_NOT_EXPORTED flag limits delivery to broadcasts from this app;
        // older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, f);
        }
        ivBack.setOnClickListener(v -> finish());
        // Edit passes the current bean so the settings page starts from it; the result comes back
        // in onActivityResult under REQUEST_CODE_SET.
        tvBaseRight.setOnClickListener(v -> {
            //跳转密码设置页面
            Intent intent = new Intent(this, SetPassWordActivity.class);
            intent.putExtra("password", passWordBean);
            intent.putExtra("isWifiLock", isWifiLock);
            startActivityForResult(intent, REQUEST_CODE_SET);
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is built at click time from validCount, the two display times and
                // the text in pwView, so it matches what is on screen; permission then opens the
                // share picker directly or after a grant.
                shareMessage = String.format(getResources().getString(R.string.message_password), validCount, mStartTime, mEndTime, pwView.getText().toString());
                permission();

            }
        });

        btn_save_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button deletes when a password exists and otherwise opens the settings
                // page without a bean, for a new password.
                if (isPassword) {
                    showDeleteDialog();
                } else {//跳转密码设置页面
                    Intent intent = new Intent(PassWordActivity2.this, SetPassWordActivity.class);
                    intent.putExtra("isWifiLock", isWifiLock);
                    startActivityForResult(intent, REQUEST_CODE_SET);
                }
            }
        });

        tv_share_history.setOnClickListener(v->{
            startActivity(new Intent(this,ShareRecordActivity.class));
        });

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pass_word2;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The dialog stays until dismissDialog runs in successWifiOTP or in the OTPNotification
        // handler; cancelling it closes the page.
        showLoadingDialog();
        mPresenter.getTempPassword();
    }

    //更新ui,密码存在或不存在的时候ui显示的变化
    @Override
    public void refreshUiFromPassword() {
        //密码存在 isPassword = true
        if (isPassword) {
            cl_pass_word.setVisibility(View.VISIBLE);
            cl_pass_null.setVisibility(View.GONE);
            btn_save_set.setText("删除");
            btn_share.setVisibility(View.VISIBLE);
            tvBaseRight.setVisibility(View.VISIBLE);
            // lessTime returns 1 or 2 for an active password (only 1 shows the remaining-time
            // label) and 3 for one that is set but not yet active; any other value leaves the
            // state text unchanged.
            switch (mPresenter.lessTime(passWordBean)) {
                case 1:
                    tv_state.setText("临时密码已生效");
                    tv_less_time.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_state.setText("临时密码已生效");
                    tv_less_time.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_less_time.setVisibility(View.GONE);
                    tv_state.setText("临时密码已设置");
                    break;
            }
        } else {//密码不存在
            // Empty state: hides the password panel, share and edit, and turns the bottom button
            // into "set".
            cl_pass_word.setVisibility(View.GONE);
            cl_pass_null.setVisibility(View.VISIBLE);
            btn_save_set.setText("设置");
            btn_share.setVisibility(View.GONE);
            tvBaseRight.setVisibility(View.GONE);

        }

    }

    @Override
    public boolean isWifiLock() {
        return isWifiLock;
    }

    /**
     * 当前wifi锁密码（wifi锁检查临时密码，采用监听wifi锁上传的密码来检查）
     *
     * @param bean
     */
    @Override
    public void successWifiOTP(WifiLockOtpBean bean) {
        // Only the first element of the reported value list is read. SD and ED are parsed as long
        // numbers and formatted by longToDateString2; RD, VC and KD go in unchanged.
        dismissDialog();
        //保存密码到passwordBean中
        try {
            passWordBean = new PassWordBean();
            passWordBean.setOTP(bean.getValue().get(0).getRD());
            passWordBean.setStartDate(ConvertUtil.longToDateString2(Long.parseLong(bean.getValue().get(0).getSD())));
            passWordBean.setEndDate(ConvertUtil.longToDateString2(Long.parseLong(bean.getValue().get(0).getED())));
            passWordBean.setValidCount(bean.getValue().get(0).getVC());
            passWordBean.setKeyID(bean.getValue().get(0).getKD());
            //将时间存到显示时间中
            mStartTime = passWordBean.getStartDate();
            mEndTime = passWordBean.getEndDate();
            updatePassword();
        } catch (Exception e) {
            isPassword = false;
            runOnUiThread(() -> refreshUiFromPassword());
            Log.e(TAG, "successWifiOTP: 临时密码数据格式不对了" + e.getMessage() + "--");
        }
    }

    @Override
    public void failWifiOTP() {
    }

    @Override
    public void lockSate(WifiStateBean bean) {
        //wifi锁在线
        if (bean.getValue() == 0) {
            // The old fields are saved so they can be restored if the request fails. Delete on a
            // wifi lock is done by sending addPassword with fixed field values overwritten on the
            // same bean.
            isInitiativeDelete = true;
            final String oldStart = passWordBean.getStartDate();
            final String oldEnd = passWordBean.getEndDate();
            final Integer oldCount = passWordBean.getValidCount();
            final String oldOtp = passWordBean.getOTP();
            passWordBean.setStartDate("946656000");
            passWordBean.setEndDate("946656000");
            passWordBean.setValidCount(99);
            passWordBean.setOTP("ffffffffffff");
            LockBiz.addPassword(passWordBean, this, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    // Only HTTP-level code 200 counts as deleted. Any other code, like a transport
                    // failure, puts back the saved start, end, count and OTP and shows a toast.
                    if (response.getCode() == 200) {
                        isPassword = false;
                        runOnUiThread(()->refreshUiFromPassword());
                    } else {
                        runOnUiThread(()->{
                            passWordBean.setStartDate(oldStart);
                            passWordBean.setEndDate(oldEnd);
                            passWordBean.setValidCount(oldCount);
                            passWordBean.setOTP(oldOtp);
                            Toast.makeText(PassWordActivity2.this, getResources().getString(R.string.temp_password_lock_off_Line), Toast.LENGTH_SHORT).show();
                        });

                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest request, Exception e) {
                    isInitiativeDelete = false;
                    runOnUiThread(()->{
                        passWordBean.setStartDate(oldStart);
                        passWordBean.setEndDate(oldEnd);
                        passWordBean.setValidCount(oldCount);
                        passWordBean.setOTP(oldOtp);
                        Toast.makeText(PassWordActivity2.this, "删除失败", Toast.LENGTH_SHORT).show();
                    });
                }
            });

        } else {
            Toast.makeText(this, getResources().getString(R.string.temp_password_lock_off_Line), Toast.LENGTH_SHORT).show();
        }


    }

    private void updatePassword() {
        // The password counts as gone when compareTime reports the end time against now, or when
        // no uses remain. For example, a count of 0 hides the panel even if the end time is in the
        // future.
        if (mPresenter.compareTime(mEndTime, mPresenter.initCurrentTime()) || passWordBean.getValidCount() == 0) {
            Log.v("cjh", "isPassword = false");
            isPassword = false;
            refreshUiFromPassword();
            return;
        }
        Log.v("cjh", "isPassword = true");
        isPassword = true;
        refreshUiFromPassword();
        // Screen updates are posted to the main thread. The displayed code comes from
        // LorrevelEncrypt.generatePassword, fed with the hex OTP and the start and end times, each
        // converted to char arrays by the presenter.
        runOnUiThread(() -> {
            tvTime.setText(String.format(getResources().getString(R.string.password_time), mStartTime, mEndTime));
            char[] cs = mPresenter.hexRandomToChar(passWordBean.getOTP());
            pwView.setText(LorrevelEncrypt.generatePassword(cs, mPresenter.startTimeToChar(mStartTime), mPresenter.endTimeToChar(mEndTime)));
            validCount = passWordBean.getValidCount();
            tv_count.setText(String.format(getResources().getString(R.string.residue_degree), validCount));
            btn_share.setText(getResources().getString(R.string.ps_share));
            btn_save_set.setVisibility(View.VISIBLE);
            btn_save_set.setText("删除");
        });

    }

    /**
     * 判断权限
     */
    void permission() {
        // Below API 23 permissions are granted at install, so the picker opens at once. From API
        // 23 only a granted WRITE_EXTERNAL_STORAGE skips the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                shareDialog();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW,
                                Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS}, 123);
            }
        } else {
            shareDialog();
        }
    }


    /**
     * 权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the first result decides; it belongs to WRITE_EXTERNAL_STORAGE, the first entry
            // in the request array. An empty array (cancelled request) or a denial just logs and
            // does not share.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "onRequestPermissionsResult: 权限申请成功");
                    shareDialog();
                } else {
                    Log.d(TAG, "onRequestPermissionsResult: 权限申请失败");
                }
                return;
            }
        }
    }

    private void showDeleteDialog() {
        IosDefaultDialog defaultDialog = new IosDefaultDialog(this, 0);
        defaultDialog.setTitle("提示");
        defaultDialog.setPrompt("是否确认删除临时密码");
        defaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a wifi lock the state check comes first; its answer arrives in lockSate,
                // which sets isInitiativeDelete itself.
                if (isWifiLock) {
                    mPresenter.getWifiState();
                } else {
                    mPresenter.deleteUnbindKey();
                    // The flag is read later by the KeyDeletedNotification handler to decide
                    // whether to show the success toast.
                    isInitiativeDelete = true;
                }
                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();
    }

    /**
     * 分享到第三方
     */
    private void shareDialog() {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setListener(new ItemOnClickListener() {
            @Override
            public void onClick(View v, Object obj, int position) {
                String shareMode = "";
                // Only QQ sends an image, a bitmap of the password panel from the presenter; the
                // other platforms send shareMessage as text. An unknown type sends nothing and
                // leaves shareMode empty.
                switch (((PlatformBean) obj).getType()) {
                    case 1://qq
                        UMImage img = new UMImage(PassWordActivity2.this, mPresenter.getCacheBitmapFromView(cl_pass_word));
                        new ShareAction(PassWordActivity2.this).withMedia(img).withText(shareMessage).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                        shareMode = "QQ";
                        break;
                    case 2://微信
                        new ShareAction(PassWordActivity2.this).withText(shareMessage).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                        shareMode = "微信";
                        break;
                    case 3://短信
                        shareMode = "短信";
                        new ShareAction(PassWordActivity2.this).withText(shareMessage).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener).share();
                        break;
                    case 4:
                        shareMode = "whatapp";
                        new ShareAction(PassWordActivity2.this).withText(shareMessage).setPlatform(SHARE_MEDIA.WHATSAPP).setCallback(umShareListener).share();
                        break;
                    case 5:
                        shareMode = "钉钉";
                        new ShareAction(PassWordActivity2.this).withText(shareMessage).setPlatform(SHARE_MEDIA.DINGTALK).setCallback(umShareListener).share();
                        break;
                }
                shareDialog.dismiss();
                //记录分享
                RecordBean recordBean = new RecordBean();
                recordBean.setAccount(LoginBusiness.getUserInfo().openId);
                recordBean.setLockIot(SharepUtils.getInstance().loadIotId());
                recordBean.setPassword(pwView.getText().toString());
                recordBean.setShareTime(initCurrentTime());
                recordBean.setShareMode(shareMode);

                recordShare(recordBean);
            }
        });
        shareDialog.show(getFragmentManager(), "aaa");
    }

    /**
     * Returns the current time in milliseconds since the epoch.
     */
    private long initCurrentTime(){
        Date date = new Date(System.currentTimeMillis());
        return date.getTime();
    }


    /**
     * 记录分享密码
     */
    private void recordShare(RecordBean bean){
        RecordBeanDao dao = LorrevelApplication.getDaoSession().getRecordBeanDao();
        LogUtil.d(TAG, "recordShare: " + bean.getShareMode());
        // insertOrReplace overwrites a stored record that has the same key instead of adding a
        // second row.
        dao.insertOrReplace(bean);
    }

    /**
     * Share callbacks only show a toast; the share record has already been saved.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PassWordActivity2.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PassWordActivity2.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PassWordActivity2.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };


    //接收上下行广播，利用广播触发的仍是主线程
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //这里的intent.getAction()为接到的消息的名字
            if (intent.getAction().equals("OTPNotification")) {
                dismissDialog();
                String data = intent.getStringExtra("data");
                DownStreamPsBean bean = JSON.parseObject(data, DownStreamPsBean.class);
                // The whole bean is replaced by the pushed value. Only the first 16 characters of
                // each date are kept for display, so both strings must be at least that long.
                passWordBean = bean.getValue();
                //更新密码控件
                mStartTime = passWordBean.getStartDate().substring(0, 16);
                mEndTime = passWordBean.getEndDate().substring(0, 16);
                updatePassword();
            } else if (intent.getAction().equals("KeyAddedNotification")) {
            } else if (intent.getAction().equals("KeyDeletedNotification")) {
                //密码删除成功
                String data = intent.getStringExtra("data");
                DownStreamAddKeyBean downStreamAddKeyBean = JSON.parseObject(data, DownStreamAddKeyBean.class);
                // Status 0 means the key was removed: the screen switches to the empty state. The
                // toast is shown only when this page started the delete. Status 1 and other values
                // change nothing.
                switch (downStreamAddKeyBean.getValue().getStatus()) {
                    case 0:
                        if (isInitiativeDelete) {
                            isInitiativeDelete = false;
                            Toast.makeText(PassWordActivity2.this, "删除成功", Toast.LENGTH_SHORT).show();
                        }
                        isPassword = false;
                        refreshUiFromPassword();
                        break;
                    case 1:
                        break;
                }

            } else if (intent.getAction().equals("/thing/properties")) {
                String data = intent.getStringExtra("data");
                JSONObject jsonObject = JSON.parseObject(data);
                JSONObject items = JSON.parseObject(jsonObject.getString("items"));
                // Only a payload that has an items object with a parsable OTP entry is handed to
                // successWifiOTP; other property reports are ignored.
                if (items != null) {

                    WifiLockOtpBean wifiLockOtpBean = JSON.parseObject(items.getString("OTP"), WifiLockOtpBean.class);
                    if (wifiLockOtpBean != null) {
                        successWifiOTP(wifiLockOtpBean);
                    }
                }
            }


        }
    };
    private void showLoadingDialog() {
        loadDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_pass_get, null);
        loadDialog.setView(view);
        Window window = loadDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Touching outside does not close the dialog, but the back key still cancels it, and the
        // cancel listener then finishes the page.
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
        // Pairs with the registration in setListener.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this result forwarded so that its callbacks fire after returning
        // from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After a successful save on the settings page the password is fetched again. The loading
        // dialog is not reopened here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SET) {
            mPresenter.getTempPassword();
        }
    }

    private void dismissDialog() {
        // Null until showLoadingDialog has run, so callbacks that arrive earlier are safe to
        // handle.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }



}
