// Part of the Alibaba OpenAccount stand-in: the form behind its registration and password-reset screens. It shows the
// app's layout named by getLayoutName(), whose views have the ids "login_id", "code" (InputBoxes), "password"
// (PasswordInputBox), "send_code" and "next". The code the cloud sends (IoTCloud.sendCode) arrives as a toast, standing in
// for the SMS or e-mail; next creates the account (or sets its new password) and answers the opener's callback.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailRegisterCallback;
import com.alibaba.sdk.android.openaccount.ui.callback.EmailResetPasswordCallback;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

abstract class AccountFormActivity extends AppCompatActivity {
    InputBox loginBox;
    InputBox codeBox;
    PasswordInputBox passwordBox;
    protected Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginCallback callback = OpenAccountUIService.pending;
        final boolean reset = getIntent().getBooleanExtra("reset", false);
        setContentView(ResourceUtils.getIdentifier(this, "layout", getLayoutName()));
        loginBox = (InputBox) findViewById(ResourceUtils.getRId(this, "login_id"));
        codeBox = (InputBox) findViewById(ResourceUtils.getRId(this, "code"));
        passwordBox = (PasswordInputBox) findViewById(ResourceUtils.getRId(this, "password"));
        next = (Button) findViewById(ResourceUtils.getRId(this, "next"));
        findViewById(ResourceUtils.getRId(this, "send_code")).setOnClickListener(v -> {
            String loginId = loginBox.getEditText().getText().toString().trim();
            String code = IoTCloud.get().sendCode(loginId);
            if (callback instanceof EmailRegisterCallback) {
                ((EmailRegisterCallback) callback).onEmailSent(loginId);
            } else if (callback instanceof EmailResetPasswordCallback) {
                ((EmailResetPasswordCallback) callback).onEmailSent(loginId);
            }
            // the message with the code arrives after the app's "sent" notice
            Toast.makeText(this, loginId + ": " + code, Toast.LENGTH_LONG).show();
        });
        next.setOnClickListener(v -> {
            String loginId = loginBox.getEditText().getText().toString().trim();
            String password = passwordBox.getEditText().getText().toString();
            if (!IoTCloud.get().checkCode(loginId, codeBox.getEditText().getText().toString().trim())) {
                Toast.makeText(this, "wrong verification code", Toast.LENGTH_SHORT).show();
                return;
            }
            String identityId = reset ? (IoTCloud.get().resetPassword(loginId, password) ? IoTCloud.get().signIn(loginId, password) : null)
                    : IoTCloud.get().register(loginId, password);
            if (identityId == null) {
                String message = reset ? "account not exist" : "account already exists";
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFailure(1, message);
                }
                return;
            }
            finish();
            if (callback != null) {
                callback.onSuccess(new OpenAccountSession(identityId, loginId));
            }
        });
    }

    protected abstract String getLayoutName();
}
