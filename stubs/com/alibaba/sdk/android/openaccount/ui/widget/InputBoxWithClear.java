// Stand-in for Alibaba OpenAccount's text field: an EditText that can mask its text as a password.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class InputBoxWithClear extends EditText {
    public InputBoxWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPassword(boolean masked) {
        setInputType(InputType.TYPE_CLASS_TEXT | (masked ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
    }
}
