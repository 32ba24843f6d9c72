/*
 * A password box from the account SDK with its own eye button. The constructor finds "open_eye" in
 * the layout named by getLayoutName and blanks its label. Each click flips the masking flag,
 * passes it to the inner input box and swaps the icon between two images.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.openaccount.ui.widget.PasswordInputBox;
import com.lorrevel.zigbeelock.R;

public class NewPasswordInputBox1 extends PasswordInputBox {

    private Button openEye;
    /**
     * True means masked, which matches the icon_eyes3 image set in the constructor.
     */
    private boolean passwordMasked=true;

    public NewPasswordInputBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        openEye=(Button) findViewById("open_eye");
        openEye.setText("");
        openEye.setBackgroundResource(R.mipmap.icon_eyes3);
        openEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordMasked=!passwordMasked;
                inputBoxWithClear.setPassword(passwordMasked);
                if (passwordMasked){
                    openEye.setBackgroundResource(R.mipmap.icon_eyes3);
                }else {
                    openEye.setBackgroundResource(R.mipmap.icon_eyes4);
                }
            }
        });
    }

    @Override
    public void setUsePasswordMasking(boolean usePasswordMasking) {
        super.setUsePasswordMasking(usePasswordMasking);
        // Blanks the label again after the superclass call, so only the icon shows.
        openEye.setText("");
    }

    @Override
    protected String getLayoutName() {
        return "ali_sdk_openaccount_password_input_box1";
    }
}
