// Stand-in for Alibaba OpenAccount's password box: an InputBox whose text is masked unless masking is turned off.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PasswordInputBox extends InputBox {
    public PasswordInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputBoxWithClear.setPassword(true);
    }

    public void setUsePasswordMasking(boolean usePasswordMasking) {
        inputBoxWithClear.setPassword(usePasswordMasking);
    }
}
