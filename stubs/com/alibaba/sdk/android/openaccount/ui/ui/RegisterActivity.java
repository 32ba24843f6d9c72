// Stand-in for Alibaba OpenAccount's phone registration (and phone password-reset) screen; see AccountFormActivity.
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;

import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;

public class RegisterActivity extends AccountFormActivity {
    protected InputBox mobileInputBox;
    protected InputBox smsCodeInputBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInputBox = loginBox;
        smsCodeInputBox = codeBox;
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_register";
    }
}
