/*
 * Launch screen that waits one second, then opens OALoginActivity when the stored "privacy" value
 * is 0, or else moves on to sign-in. With an existing session, doLogin refreshes the IoT
 * credential and opens NewDevListActivity. Without one, loginHelp runs LoginBusiness.login, binds
 * the IoT token to MobileChannel and routes to "page/ilopmain". The login flag, re-armed in
 * onResume, keeps doLogin from opening the device list twice.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.utils.AppUtils;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.views.OALoginActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Main-thread handler that runs the delayed start step and the routing after login.
     */
    private Handler mH = new Handler();
    /**
     * Kept so onDestroy can cancel the start step if the screen closes within its one-second
     * delay.
     */
    private Runnable mStartRunnable;
    private CloudPushService mPushService;
    /**
     * Set in onCreate and cleared to null in onDestroy, so any reader must check for null.
     */
    public static SplashActivity splashActivity;
    /**
     * Guard for doLogin: onResume sets it true and the first credential refresh success sets it
     * false, so a repeated success does not start NewDevListActivity again.
     */
    private Boolean login = true;
    /**
     * SharedPreferences file name where removeCountBadger keeps its "badges" marker.
     */
    public static final String DATABASE = "Database";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        splashActivity = this;
        AppUtils.initSystemUI(SplashActivity.this, true, true);
        setContentView(R.layout.activity_splash);
        if (!this.isTaskRoot()) { //判断当前activity是不是所在任务栈的根
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // A MAIN/LAUNCHER start on top of a task that already has activities below this
                // one ends here, so the splash flow does not run again over the running app.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Runs after 1000 ms. A "privacy" value of 0, which is also the default when the key is
        // missing, opens OALoginActivity without finishing this screen, and any other value calls
        // login().
        mH.postDelayed(mStartRunnable = new Runnable() {
            @Override
            public void run() {
                if ((Integer) SPUtils.get(SplashActivity.this, "lorrevel", "privacy", 0) == 0) {
                    startActivity(new Intent(SplashActivity.this, OALoginActivity.class));
                } else {
                    login();
                }
            }
        }, 1000);
        // Assigned here, before the delayed login can reach turnOnPush, which uses it.
        mPushService = PushServiceFactory.getCloudPushService();

        // The launcher badge is cleared only when the privacy value is non-zero.
        if (((Integer) SPUtils.get(this, "lorrevel", "privacy", 0)) != 0) {
            removeCountBadger();
        }
    }

    /**
     * Removes the badge count only while the "badges" marker differs from 2, then always writes 2,
     * so the removal happens once until app data is cleared; commit() writes synchronously.
     */
    private void removeCountBadger() {
        SharedPreferences preferences = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
        int badges = preferences.getInt("badges", 0);
        if (badges != 2) {  // 未初始化
            ShortcutBadger.removeCount(this);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("badges", 2);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the doLogin guard each time the screen comes to the front.
        login = true;
    }

    /**
     * Both outcomes are ignored. This is called only from the loginHelp branch that refreshes an
     * empty token and then binds it successfully.
     */
    private void turnOnPush() {
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Only shows the already-logged-in tip; when no session exists nothing happens.
     */
    public void accountLogin(View view) {
        if (LoginBusiness.isLogin()) {
            Toast.makeText(this, getString(R.string.login_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a session it shows a tip and stops; otherwise the logout result is reported in an
     * alert.
     */
    public void accountLogout(View view) {
        if (!LoginBusiness.isLogin()) {
            Toast.makeText(this, getString(R.string.login_not_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                com.lorrevel.zigbeelock.utils.Toast.showAlert(SplashActivity.this, getString(R.string.Logout_succeeded));
            }

            @Override
            public void onLogoutFailed(int code, String message) {
                com.lorrevel.zigbeelock.utils.Toast.showAlert(SplashActivity.this, getString(R.string.Logout_failed));
            }
        });
    }

    public void wifiConfig(View view) {
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 登录
     */
    public void login() {

        // An existing session only needs its IoT credential refreshed; without one the interactive
        // login runs.
        if (LoginBusiness.isLogin()) {
            doLogin();
        } else {
            loginHelp();
        }
    }

    /**
     * Bind results are only logged, so the routing and finish() below go ahead even if binding
     * fails.
     */
    private void loginHelp() {
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                LogUtils.d(TAG, "登录成功");
                IoTCredentialManageImpl impl = IoTCredentialManageImpl.getInstance(LorrevelApplication.getInstance());
                // With no token yet, a new one is refreshed and then bound, and only this branch
                // turns on push after a successful bind.
                if (TextUtils.isEmpty(impl.getIoTToken())) {
                    impl.asyncRefreshIoTCredential(new IoTCredentialListener() {
                        @Override
                        public void onRefreshIoTCredentialSuccess(IoTCredentialData data) {
                            MobileChannel.getInstance().bindAccount(data.iotToken, new IMobileRequestListener() {
                                @Override
                                public void onSuccess(String s) {
                                    turnOnPush();
                                    ALog.i(TAG, "mqtt bindAccount onSuccess");
                                }

                                @Override
                                public void onFailure(AError aError) {
                                    ALog.i(TAG, "mqtt bindAccount onFailure aError = " + aError.getMsg());
                                }
                            });
                        }

                        @Override
                        public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                            ALog.i(TAG, "mqtt bindAccount onFailure ");
                        }
                    });

                } else {
                    // A stored token is bound directly, and turnOnPush is not called on this path.
                    MobileChannel.getInstance().bindAccount(impl.getIoTToken(), new IMobileRequestListener() {
                        @Override
                        public void onSuccess(String s) {
                            ALog.i(TAG, "mqtt bindAccount onSuccess ");
                        }

                        @Override
                        public void onFailure(AError aError) {
                            ALog.i(TAG, "mqtt bindAccount onFailure aError = " + aError.getMsg());
                        }
                    });
                }

                // Because it is posted, the routing runs after this callback returns, which is
                // after finish() below has been called.
                mH.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Router.getInstance().toUrl(SplashActivity.this, "page/ilopmain");
                    }
                }, 0);

                finish();
            }

            @Override
            public void onLoginFailed(int i, String s) {
                LogUtils.d(TAG, s);
                // On login failure the splash closes without opening any other screen.
                finish();
            }
        });
    }

    /**
     * Success opens NewDevListActivity, and a failure that carries an error falls back to
     * loginHelp.
     */
    private void doLogin() {
        IoTCredentialManage manage = IoTCredentialManageImpl.getInstance(LorrevelApplication.getInstance());
        if (manage != null) {
            manage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    /**
                     * 刷新成功
                     */
                    if (login) {
                        Log.i(TAG, "refresh IoTCredentailData success11 :" + ioTCredentialData.toString());
                        // Cleared before starting the activity so a second success callback skips
                        // this block until onResume re-arms it.
                        login = false;
                        startActivity(new Intent(SplashActivity.this, NewDevListActivity.class));
                        finish();
                    }


                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    /**
                     * 刷新失败 需要重新登录
                     */
                    Log.i(TAG, "refresh IoTCredentailData failed ");
                    // A null error is only logged; no login is retried and the splash stays open.
                    if (ioTCredentialManageError != null) {
                        Log.i(TAG, "error code is:" + ioTCredentialManageError.errorCode);
                        loginHelp();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the start step from firing after destroy if its one-second delay has not yet
        // passed.
        mH.removeCallbacks(mStartRunnable);
        splashActivity = null;
    }
}
