// Stand-in for the Aliyun IoT SDK's LoginBusiness: the phone's session with the IoT cloud (IoTCloud), kept in the app's
// SharedPreferences like the SDK keeps it, so it outlives a restart. login() answers at once for a live session and
// otherwise opens the app's sign-in screen (its activity extending the OpenAccount LoginActivity), which calls
// signedIn when the account signs in; the iotToken is not part of the sign-in: the credential manager (or the API
// client's iotAuth) obtains it. logout() drops the session with its cached iotToken.
package com.aliyun.iot.aep.sdk.login;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.ui.LoginActivity;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class LoginBusiness {
    private static ILoginCallback pending;

    public static SharedPreferences session() {
        return ActivityThread.currentApplication().getSharedPreferences("aliyun_iot_session", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return session().getString("identityId", null) != null;
    }

    public static UserInfo getUserInfo() {
        SharedPreferences s = session();
        String loginId = s.getString("loginId", null);
        if (loginId == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.openId = s.getString("identityId", null);
        if (loginId.contains("@")) {
            info.userEmail = loginId;
        } else {
            info.userPhone = loginId;
        }
        return info;
    }

    public static void login(ILoginCallback callback) {
        if (isLogin()) {
            callback.onLoginSuccess();
            return;
        }
        Application app = ActivityThread.currentApplication();
        Class<?> screen = OpenAccountUIService.screen(app, LoginActivity.class);
        if (screen == null) {
            callback.onLoginFailed(-1, "no login screen");
            return;
        }
        pending = callback;
        app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The account signed in: keeps the session and answers a waiting login(); false if none waited. */
    public static boolean signedIn(String identityId, String loginId) {
        session().edit().putString("identityId", identityId).putString("loginId", loginId).remove("iotToken").apply();
        ILoginCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onLoginSuccess();
        }
        return callback != null;
    }

    public static void logout(ILogoutCallback callback) {
        session().edit().clear().apply();
        callback.onLogoutSuccess();
    }
}
