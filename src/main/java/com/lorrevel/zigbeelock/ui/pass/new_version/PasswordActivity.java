/*
 * Shows one temporary lock password carried in by the launching intent and lets the user copy it,
 * share it or delete it. processLogic reads the PassWordBean from the intent, and updatePassword
 * fills the status, code, count and validity texts from it. The share button builds shareMessage,
 * checks the storage permission, then opens ShareDialog; the chosen platform is handed to the
 * share SDK and a RecordBean is saved to the local DAO. Deleting goes through a confirm dialog and
 * HttpManage, and the screen closes on a 200 reply. Every click handler reads passWordBean, so
 * they rely on processLogic having set it.
 */
package com.lorrevel.zigbeelock.ui.pass.new_version;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.PlatformBean;
import com.lorrevel.zigbeelock.bean.RecordBean;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.contract.PassWordContract;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ShareDialog;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.ui.pass.SetPassWordActivity;
import com.lorrevel.zigbeelock.ui.pass.ShareRecordActivity;
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.PWView2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.Date;

import org.apache.http.Header;

public class PasswordActivity extends BaseMvpActivity {

    private static final String TAG = "PassWordActivity";

    /**
     * Set only in processLogic from the "password" extra; the copy, share, edit and delete
     * handlers all dereference it.
     */
    PassWordBean passWordBean;
    Button btn_save_set;
    Button btn_share;
    ImageView ivBack;
    TextView tvBaseRight;

    PWView2 pwView;
    TextView tv_state;
    TextView tv_count;
    TextView tv_less_time;
    TextView tvTime;

    TextView tv_action_title;
    /**
     * Built when the share button is tapped and read later by every text share in shareDialog, so
     * that click must come first.
     */
    String shareMessage;
    private boolean isPassword;
    AlertDialog loadDialog;
    TextView tv_share_history;
    /**
     * Panel that shows the password; shareDialog also snapshots it into a bitmap for the QQ share.
     */
    ConstraintLayout cl_pass_word;
    ConstraintLayout cl_pass_null;
    TextView tv_copy_pwd;

    @Override
    protected IContract.IPresenter initPresenter() {
        return new PassWordContract.Presenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        pwView =  findViewById(R.id.PWView);
        tv_state = findViewById(R.id.tv_state);
        tv_count = findViewById(R.id.tv_count);
        tv_less_time = findViewById(R.id.tv_less_time);
        tvTime = findViewById(R.id.tv_time);
        btn_share=findViewById(R.id.btn_share);
        btn_save_set=findViewById(R.id.btn_save_set);
        cl_pass_word = findViewById(R.id.cl_pass_word);
        tvBaseRight = findViewById(R.id.tvBaseRight);
        cl_pass_word = findViewById(R.id.cl_pass_word);
        cl_pass_null = findViewById(R.id.cl_pass_null);
        tv_action_title = findViewById(R.id.tv_action_title);
        ivBack = findViewById(R.id.ivBack);
        tv_share_history = findViewById(R.id.tv_share_history);
        tv_copy_pwd = findViewById(R.id.tv_copy_pwd);
    }

    @Override
    protected void initVariable() {
        // The edit text set here is hidden again in processLogic, so the edit screen cannot be
        // opened by tapping it.
        tv_action_title.setText(getString(R.string.home_text_password));
        tvBaseRight.setText(getString(R.string.edit_user_manager));
        tv_copy_pwd.setVisibility(View.VISIBLE);
        tv_copy_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies "0#" plus the OTP without the trailing "#" that pwView shows, e.g. OTP
                // 123456 gives "0#123456".
                copyTextToClipboard("0#" + passWordBean.getOTP());
            }
        });
    }

    /**
     * Posts the work to the UI thread, so it can be called from any thread; the clip label
     * "playerId" is only metadata and not part of the pasted text.
     */
    public void copyTextToClipboard(String text) {
        runOnUiThread(() -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("playerId", text);
            cm.setPrimaryClip(clipData);
            Toast.makeText(PasswordActivity.this, getString(R.string.copy), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvBaseRight.setOnClickListener(view -> {
            Intent intent = new Intent(PasswordActivity.this, SetPassWordActivity.class);
            intent.putExtra("password",passWordBean);
            // REQUEST_CODE_SET tags this launch, but onActivityResult does not check it and just
            // passes every result on to the share SDK.
            startActivityForResult(intent, REQUEST_CODE_SET);
        });
        btn_share.setOnClickListener(view -> {
            // The last format argument removes the "0#" prefix and trailing "#" from the shown
            // code: "0#123456#" has length 9, so substring(2, 8) gives "123456".
            shareMessage = String.format(getResources().getString(R.string.message_password2),
                    passWordBean.getValidCount(), passWordBean.getStartDate(), passWordBean.getEndDate(),
                    pwView.getText().toString().substring(2, pwView.getText().length() - 1));
            permission();
        });
        btn_save_set.setOnClickListener(view -> showDeleteDialog());
        tv_share_history.setOnClickListener(v -> {
            Intent intent = new Intent(PasswordActivity.this, ShareRecordActivity.class);
            Bundle mBundle = new Bundle();
            // The lock type passed to the record screen is a fixed number from this code, not a
            // value from passWordBean.
            mBundle.putInt("lockType",262183);
            intent.putExtras(mBundle);
            startActivity(intent);
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The intent must carry a PassWordBean under "password"; updatePassword reads it at once.
        passWordBean = getIntent().getParcelableExtra("password");
        cl_pass_word.setVisibility(View.VISIBLE);
        cl_pass_null.setVisibility(View.GONE);
        btn_save_set.setText(getString(R.string.home_lock_delete));
        btn_share.setVisibility(View.VISIBLE);
        tvBaseRight.setVisibility(View.GONE);
        updatePassword();
    }

    /**
     * Status maps 0 to invalid, 1 to valid and 2 to waiting to take effect; any other value, such
     * as 3 or -1, shows pending deletion.
     */
    private void updatePassword() {
        tv_state.setText(
                passWordBean.getStatus()==0? getString(R.string.invalid):
                (passWordBean.getStatus()==1? getString(R.string.valid):
                        (passWordBean.getStatus()==2? getString(R.string.wait_to_take_effect):
                                getString(R.string.pending_deletion)))
        );
        // The shown code is wrapped as "0#" + OTP + "#"; the share code and the saved record both
        // strip this wrapper back off by position.
        pwView.setText("0#" + passWordBean.getOTP() + "#");
        tv_count.setText(String.format(getResources().getString(R.string.residue_degree), passWordBean.getValidCount()) + "\n\n" +
                String.format(getResources().getString(R.string.password_time), passWordBean.getStartDate(), passWordBean.getEndDate()));
        btn_share.setText(getResources().getString(R.string.ps_share));
        btn_save_set.setVisibility(View.VISIBLE);
        btn_save_set.setText(getString(R.string.home_lock_delete));
    }


    /**
     * On API 23 and above the share dialog opens at once only if write storage is already granted;
     * otherwise it waits for onRequestPermissionsResult. Older releases grant at install time, so
     * the dialog opens directly.
     */
    void permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
                shareDialog();
            } else {
                // Request code 123 has to match the check in onRequestPermissionsResult. Write
                // storage is listed first, so its answer lands in grantResults[0].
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
                        Manifest.permission.WRITE_APN_SETTINGS}, 123);
            }
        } else {
            shareDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // Only the first result, write storage, decides whether the dialog opens; the other
            // permissions in the request may be denied without blocking sharing. An empty result
            // array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: 权限申请成功");
                shareDialog();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: 权限申请失败");
            }
        }

    }

    private void showDeleteDialog() {
        IosDefaultDialog defaultDialog = new IosDefaultDialog(this, 0);
        defaultDialog.setTitle(getString(R.string.tip));
        defaultDialog.setPrompt(getString(R.string.delete_temporary_password_tip));
        defaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts and the dialog closes right after, without waiting for the
                // reply; the dismiss in onError then runs on a dialog that is already closed.
                HttpManage.getInstance().deletePassword(Long.valueOf(passWordBean.getKeyID()), new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        defaultDialog.dismiss();
                        Toast.makeText(PasswordActivity.this, getString(R.string.phone_network_tip),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        LogUtil.d(response);
                        Type type = new TypeToken<BaseEntity>(){}.getType();
                        BaseEntity passWordResult = new Gson().fromJson(response, type);
                        // Only code 200 closes the screen. Any other code leaves it open with no
                        // message, and a body Gson parses to null would throw here.
                        if(passWordResult.getCode() == 200){
                            finish();
                        }
                    }
                });
                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();
    }

    /**
     * Copies the view's drawing cache into a new bitmap before turning the cache off, so the image
     * stays usable after the cache is released. It returns null if no cache could be built, such
     * as for a view with zero size.
     */
    public Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            // Bitmap.createBitmap(source) makes a new bitmap from the cache.
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Only type 1 (QQ) sends an image of the password panel along with the text; types 2 to 5 send
     * shareMessage alone. Results come back through umShareListener.
     */
    private void shareDialog() {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object o, int position) {
                // An unknown platform type matches no case, so nothing is shared but a record with
                // an empty share mode is still saved below.
                String shareMode = "";
                int type = ((PlatformBean) o).getType();
                switch (type) {
                    case 1:
                        UMImage image = new UMImage(PasswordActivity.this, getCacheBitmapFromView(cl_pass_word));
                        new ShareAction(PasswordActivity.this).withMedia(image).withText(shareMessage).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                        shareMode = "QQ";
                        break;
                    case 2:
                        new ShareAction(PasswordActivity.this).withText(shareMessage).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                        shareMode = getString(R.string.wechat);
                        break;
                    case 3:
                        shareMode = getString(R.string.message);
                        new ShareAction(PasswordActivity.this).withText(shareMessage).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener).share();
                        break;
                    case 4:
                        shareMode = "whatapp";
                        new ShareAction(PasswordActivity.this).withText(shareMessage).setPlatform(SHARE_MEDIA.WHATSAPP).setCallback(umShareListener).share();
                        break;
                    case 5:
                        shareMode = getString(R.string.dingtalk);
                        new ShareAction(PasswordActivity.this).withText(shareMessage).setPlatform(SHARE_MEDIA.DINGTALK).setCallback(umShareListener).share();
                        break;
                }
                // The record is written right after share() returns, before any callback, so a
                // share that later fails or is cancelled is still logged.
                shareDialog.dismiss();
                RecordBean recordBean = new RecordBean();
                recordBean.setAccount(LoginBusiness.getUserInfo().openId);
                recordBean.setLockIot(SharepUtils.getInstance().loadIotId());
                // Same prefix and suffix stripping as the share text, so the record keeps only the
                // bare code, e.g. "123456".
                recordBean.setPassword(pwView.getText().toString().substring(2, pwView.getText().length() - 1));
                recordBean.setShareTime(initCurrentTime());
                recordBean.setShareMode(shareMode);
                recordShare(recordBean);
            }
        });
        shareDialog.show(getFragmentManager(),"aaa");
    }

    /**
     * Gives the same value as System.currentTimeMillis(): milliseconds since the epoch, which is
     * what the record's share time stores.
     */
    private long initCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        return date.getTime();
    }

    private void recordShare(RecordBean recordBean) {
        // insertOrReplace overwrites a row that has the same key instead of adding a duplicate.
        LorrevelApplication.getDaoSession().getRecordBeanDao().insertOrReplace(recordBean);
    }

    /**
     * Shared by every platform in shareDialog and only shows toasts; onStart does nothing. The
     * error toast adds the throwable's message, which may be "null".
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PasswordActivity.this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PasswordActivity.this, getString(R.string.share_fail) + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PasswordActivity.this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK must get activity results to finish platform shares and call
        // umShareListener, so every result is passed on no matter the request code.
        UMShareAPI.get(PasswordActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog cannot be closed by touching outside it, but back still cancels it, and
     * cancelling finishes the whole activity.
     */
    private void showLoadingDialog() {
        loadDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_pass_get, null);
        loadDialog.setView(view);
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
    }

    /**
     * The null check covers the case where the loading dialog was never created.
     */
    private void dismissDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * Used only to tag the launch of SetPassWordActivity.
     */
    private static final int REQUEST_CODE_SET = 579;
    @Override
    public int getContentViewId() {
        return R.layout.activity_pass_word;
    }
}
