// Stand-in for Alibaba OpenAccount's e-mail registration (and e-mail password-reset) screen; see AccountFormActivity.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;

public class EmailRegisterActivity extends AccountFormActivity {
    protected InputBox mailInputBox;
    protected InputBox emailCodeInputBox;
    protected PasswordInputBox passwordInputBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox = loginBox;
        emailCodeInputBox = codeBox;
        passwordInputBox = passwordBox;
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_email_register";
    }
}
