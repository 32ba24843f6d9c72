// Stand-in for Alibaba OpenAccount's UI service: opens the app's registration and password-reset screens (its
// activities extending RegisterActivity / EmailRegisterActivity) and hands them the callback to answer.
package com.alibaba.sdk.android.openaccount.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.ui.EmailRegisterActivity;

public class OpenAccountUIService {
    /** The callback of the screen opened last. */
    public static LoginCallback pending;

    public void showRegister(Context context, Class<?> screen, LoginCallback callback) {
        show(context, screen, false, callback);
    }

    public void showEmailRegister(Context context, Class<?> screen, EmailRegisterCallback callback) {
        show(context, screen, false, callback);
    }

    public void showEmailResetPassword(Context context, EmailResetPasswordCallback callback) {
        show(context, screen(context, EmailRegisterActivity.class), true, callback);
    }

    public static void show(Context context, Class<?> screen, boolean reset, LoginCallback callback) {
        if (screen == null) {
            callback.onFailure(-1, "no such screen");
            return;
        }
        pending = callback;
        context.startActivity(new Intent(context, screen).putExtra("reset", reset).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The app's activity that extends base, from its manifest. */
    public static Class<?> screen(Context context, Class<?> base) {
        try {
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                Class<?> c = Class.forName(a.name);
                if (base.isAssignableFrom(c)) {
                    return c;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
