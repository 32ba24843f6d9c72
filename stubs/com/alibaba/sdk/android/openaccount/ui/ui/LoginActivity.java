// Stand-in for Alibaba OpenAccount's sign-in screen. It shows the app's layout named by getLayoutName(), whose views
// have the ids "login_id" (InputBox), "password" (PasswordInputBox), "next", "reset_password" and "register".
// login() checks the account with the IoT cloud (IoTCloud) and hands the session to LoginBusiness; when no flow was
// waiting for the sign-in, the screen closes through finishWithoutCallback().
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class LoginActivity extends AppCompatActivity {
    protected InputBox loginIdEdit;
    protected PasswordInputBox passwordEdit;
    protected TextView resetPasswordTV;
    protected TextView registerTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdentifier(this, "layout", getLayoutName()));
        loginIdEdit = (InputBox) findViewById("login_id");
        passwordEdit = (PasswordInputBox) findViewById("password");
    }

    protected String getLayoutName() {
        return "ali_sdk_openaccount_login";
    }

    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(this, name));
    }

    public void login(View view) {
        String loginId = loginIdEdit.getEditText().getText().toString().trim();
        String identityId = IoTCloud.get().signIn(loginId, passwordEdit.getEditText().getText().toString());
        if (identityId == null) {
            Toast.makeText(this, "wrong account or password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (LoginBusiness.signedIn(identityId, loginId)) {
            finish();
        } else {
            finishWithoutCallback();
        }
    }

    /** Resets the password of a phone account (SMS code). */
    public void forgetPassword(View view) {
        OpenAccountUIService.show(this, OpenAccountUIService.screen(this, RegisterActivity.class), true, getLoginCallback());
    }

    public LoginCallback getLoginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                LoginBusiness.signedIn(session.identityId, session.loginId);
            }

            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };
    }

    public LoginCallback getRegisterLoginCallback() {
        return new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                getLoginCallback().onSuccess(session);
                finishWithoutCallback();
            }

            @Override
            public void onFailure(int code, String message) {
                getLoginCallback().onFailure(code, message);
            }
        };
    }

    public void finishWithoutCallback() {
        finish();
    }
}
