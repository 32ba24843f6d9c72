/*
 * A login screen built on the account SDK's LoginActivity. On create it shows a privacy consent
 * dialog while the stored "privacy" value is 0. It wires a next button that NextStepButtonWatcher1
 * enables and that ignores fast repeat taps. The register and reset links open selector dialogs
 * whose phone and email buttons start the SDK's phone or email flows. Results from registration,
 * reset and OAuth go to the SDK's login callback, and successes end in finishWithoutCallback,
 * which also opens the device list. Back must be pressed twice within 2 seconds to leave.
 */
package com.lorrevel.zigbeelock.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.OauthService;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.NextStepButtonWatcher1;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.dialogs.RegisterSelectorDialogFragment;
import com.lorrevel.zigbeelock.dialogs.ResetSelectorDialogFragment;
import com.lorrevel.zigbeelock.listener.NoFastClickUtils;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.ui.SplashActivity;
import com.lorrevel.zigbeelock.utils.SPUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

@SuppressLint("HandlerLeak")
public class OALoginActivity extends LoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Name of the SharedPreferences file that holds the badge-cleared marker.
     */
    public static final String DATABASE = "Database";
    private boolean isAgree = false;
    private CheckBox box;

    private RegisterSelectorDialogFragment registerSelectorDialogFragment;
    /**
     * Serves both buttons of the register selector. The view id picks phone registration with
     * OARegisterActivity or email registration with OAEmailRegister, and the dialog is dismissed
     * after the flow starts.
     */
    private View.OnClickListener registerListenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_register_phone) {
                OpenAccountUIService openAccountUIService = OpenAccountSDK.getService(OpenAccountUIService.class);
                openAccountUIService.showRegister(OALoginActivity.this, OARegisterActivity.class, getRegisterLoginCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
                return;
            }

            if (view.getId() == R.id.btn_register_email) {
                OpenAccountUIService openAccountUIService = OpenAccountSDK.getService(OpenAccountUIService.class);
                openAccountUIService.showEmailRegister(OALoginActivity.this,OAEmailRegister.class, getEmailRegisterCallback());
                registerSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }
    };
    private ResetSelectorDialogFragment resetSelectorDialogFragment;
    /**
     * Uses the same button ids as the register selector: btn_register_phone leads to the phone
     * reset and btn_register_email to the email reset.
     */
    private View.OnClickListener resetListenr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_register_phone) {
                OALoginActivity.this.forgetPhonePassword(view);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
                return;
            }

            if (view.getId() == R.id.btn_register_email) {
                OALoginActivity.this.forgetMailPassword(view);
                resetSelectorDialogFragment.dismissAllowingStateLoss();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明导航栏
        TRANSPARENT();
        //添加隐私提示框
        if ((int) SPUtils.get(this, "lorrevel", "privacy", 0) == 0) {
            // Shown only while the stored value is still its default 0. Accepting stores 2, so
            // later launches skip it.
            DiyDialog2();
        }
        SPUtils.get(this, "lorrevel", "privacy", 0);
        // Both selector dialogs are created once and reused for every tap on the register and
        // reset links.
        registerSelectorDialogFragment = new RegisterSelectorDialogFragment();
        registerSelectorDialogFragment.setOnClickListener(registerListenr);

        resetSelectorDialogFragment = new ResetSelectorDialogFragment();
        resetSelectorDialogFragment.setOnClickListener(resetListenr);

        box = findViewById(R.id.cb_is_agree);
        Button button = (Button) findViewById("next");
        // Registering the watcher on the checkbox and on both inner input boxes lets it re-check
        // the next button on every tick and keystroke.
        NextStepButtonWatcher1 nextStepButtonWatcher = new NextStepButtonWatcher1(button);
        nextStepButtonWatcher.addEditTexts(loginIdEdit.getEditText(), passwordEdit.getEditText());
        box.setOnCheckedChangeListener(nextStepButtonWatcher);
        passwordEdit.getInputBoxWithClear().addTextChangedListener(nextStepButtonWatcher);
        loginIdEdit.getInputBoxWithClear().addTextChangedListener(nextStepButtonWatcher);
        //登录按钮，过滤快速重复点击
        if (ConfigManager.getInstance().isSupportOfflineLogin()) {
            // With offline login the tap goes straight to login. Otherwise
            // NetworkCheckOnClickListener calls afterCheck once its network check is done. On both
            // paths, taps that NoFastClickUtils reports as too quick are dropped.
            button.setOnClickListener(view -> {
                if (!NoFastClickUtils.isFastClick()) {
                    login(view);
                }
            });
        } else {
            button.setOnClickListener(new NetworkCheckOnClickListener() {
                @Override
                public void afterCheck(View v) {
                    if (!NoFastClickUtils.isFastClick()) {
                        login(v);
                    }
                }
            });
        }

        // 重置密码
        resetPasswordTV = (TextView) findViewById(ResourceUtils.getRId(this, "reset_password"));
        resetPasswordTV.setTextColor(Color.BLACK);
        if (resetPasswordTV != null) {

            // Opens the reset selector with an empty tag, and its buttons are handled by
            // resetListenr.
            resetPasswordTV.setOnClickListener(v -> {
                resetSelectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
            });
        }

        // 立即注册
        registerTV = ((TextView) findViewById(ResourceUtils.getRId(this, "register")));
        registerTV.setTextColor(Color.BLACK);
        if (registerTV != null) {
            registerTV.setOnClickListener(v -> {
                registerSelectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
            });
        }
    }

    /**
     * Builds the privacy dialog from privacy_dialog with cancelable off, so only its two buttons
     * close it. Both buttons call finish on SplashActivity.splashActivity, so that field must be
     * set while this dialog is showing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void DiyDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.privacy_dialog, null);
        builder.setView(view);
        TextView concel = view.findViewById(R.id.cancal);
        TextView ok = view.findViewById(R.id.ok);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // Accept stores privacy as 2, starts the SDK through the application, clears the launcher
        // badge once, closes the splash screen and restarts this screen.
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            SPUtils.put(this, "lorrevel", "privacy", 2);
            LorrevelApplication.getInstance().sdkInit();
            removeCountBadger();
            SplashActivity.splashActivity.finish();
            refresh();
        });
        // Decline stores nothing, so the dialog appears again the next time this screen is
        // created.
        concel.setOnClickListener(v -> {
            dialog.dismiss();
            this.finish();
            SplashActivity.splashActivity.finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every finish, including the restart in refresh and the
        // back-key exit.
        OALoginActivity.this.overridePendingTransition(
                0, 0);
    }

    private void removeCountBadger() {
        SharedPreferences sp = this.getSharedPreferences(DATABASE,
                Context.MODE_PRIVATE);
        // A stored 2 marks the badge as already cleared, so ShortcutBadger.removeCount runs only
        // while "badges" is not yet 2. commit writes to storage before returning.
        int countBadger = sp.getInt("badges", 0);
        if (countBadger != 2) {
            ShortcutBadger.removeCount(this);
        }
        countBadger = 2;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("badges", countBadger);
        editor.commit();
    }

    private void refresh() {
        // Finishing and relaunching makes onCreate run again, and with privacy now 2 the dialog is
        // skipped.
        OALoginActivity.this.finish();
        Intent intent = new Intent(this, OALoginActivity.class);
        startActivity(intent);
        //去除页面切换时动画
        OALoginActivity.this.overridePendingTransition(
                0, 0);
    }

    @Override
    public void onClick(View view) {
        // 只使用SDK提供的OAuth登录功能
        OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
        try {
            // The OAuth result goes to the SDK login callback. The screen finishes through
            // finishWithoutCallback only on success and only when a callback exists. An exception
            // while starting the flow is printed and otherwise ignored.
            oauthService.oauth(this, 32, new LoginCallback() {
                @Override
                public void onSuccess(OpenAccountSession session) {
                    Log.e("oa", "onSuccess: ");
                    LoginCallback callback = getLoginCallback();
                    if (callback != null) {
                        callback.onSuccess(session);
                        OALoginActivity.this.finishWithoutCallback();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.e("oa", "onFailure: " + message);
                    LoginCallback callback = getLoginCallback();
                    if (callback != null) {
                        callback.onFailure(code, message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void forgetPhonePassword(View view) {
        // Calls the superclass version directly because this class overrides forgetPassword to
        // show the selector, and calling the override would just reopen the dialog.
        super.forgetPassword(view);

    }

    public void forgetMailPassword(View view) {

        OpenAccountUIService openAccountUIService = OpenAccountSDK.getService(OpenAccountUIService.class);
        openAccountUIService.showEmailResetPassword(OALoginActivity.this, getEmailResetPasswordCallback());

    }

    private EmailResetPasswordCallback getEmailResetPasswordCallback() {
        // Unlike the OAuth path, a successful reset runs finishWithoutCallback even when no login
        // callback is set.
        return new EmailResetPasswordCallback() {
            @Override
            public void onSuccess(OpenAccountSession openAccountSession) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(openAccountSession);
                }
                OALoginActivity.this.finishWithoutCallback();
            }

            @Override
            public void onFailure(int i, String s) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onFailure(i, s);
                }
            }

            @Override
            public void onEmailSent(String s) {
                // Shows the address returned by the SDK followed by the have_been_sent text as a
                // long toast.
                Toast.makeText(OALoginActivity.this.getApplicationContext(), s + getString(R.string.have_been_sent), Toast.LENGTH_LONG).show();//提示
            }
        };
    }

    private EmailRegisterCallback getEmailRegisterCallback() {
        // Mirrors the reset callback: a successful registration finishes this screen whether or
        // not a login callback exists.
        return new EmailRegisterCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onSuccess(session);
                }
                OALoginActivity.this.finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoginCallback callback = getLoginCallback();
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onEmailSent(String mail) {
                Toast.makeText(OALoginActivity.this.getApplicationContext(), mail + getString(R.string.have_been_sent), Toast.LENGTH_LONG).show();//提示
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the OAuth service so flows started in onClick can complete,
        // and the null check covers a service that is not available.
        OauthService oauthService = OpenAccountSDK.getService(OauthService.class);
        if (oauthService != null) {
            oauthService.authorizeCallback(requestCode, resultCode, data);
        }

    }

    /***
     *以下代码是实现透明导航的
     */
    protected final void TRANSPARENT() {

        // Clears the translucent status and navigation flags, so neither bar is drawn translucent
        // over the content.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void login(View view) {
        super.login(view);
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_login2";
    }

    @Override
    public void finishWithoutCallback() {
        // Besides the superclass finish, this opens NewDevListActivity, which is where the success
        // callbacks above lead.
        super.finishWithoutCallback();
        Intent intent = new Intent(OALoginActivity.this, NewDevListActivity.class);
        startActivity(intent);
        LogUtils.d("登录成功！");
    }

    @Override
    public void forgetPassword(View view) {
        // Overridden so the SDK's own forgot-password entry shows the phone or email selector
        // instead.
        resetSelectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isAgree = b;

    }

    /**
     * Static, so the armed state belongs to the class rather than one instance, and mHandler
     * clears it 2 seconds after it is set.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the superclass. The first press arms exit and shows a tip, and a
        // second press before the reset finishes the screen. Example: presses at 0 s and 1.5 s
        // close it, while presses at 0 s and 2.5 s only arm it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void exit() {

        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * Any message it receives, here only the delayed what 0 sent from exit, clears isExit.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };
}
