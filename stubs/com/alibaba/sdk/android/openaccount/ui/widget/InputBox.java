// Stand-in for Alibaba OpenAccount's input box: a row holding one InputBoxWithClear. It inflates the app's layout
// named by getLayoutName() (the field's id is "input_box_with_clear") or, when there is none, builds the field itself.
package com.alibaba.sdk.android.openaccount.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.openaccount.util.ResourceUtils;

public class InputBox extends LinearLayout {
    protected InputBoxWithClear inputBoxWithClear;

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layout = getLayoutName() == null ? 0 : ResourceUtils.getIdentifier(context, "layout", getLayoutName());
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
            inputBoxWithClear = (InputBoxWithClear) findViewById("input_box_with_clear");
        } else {
            inputBoxWithClear = new InputBoxWithClear(context, null);
            addView(inputBoxWithClear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    protected String getLayoutName() {
        return null;
    }

    public View findViewById(String name) {
        return findViewById(ResourceUtils.getRId(getContext(), name));
    }

    public EditText getEditText() {
        return inputBoxWithClear;
    }

    public InputBoxWithClear getInputBoxWithClear() {
        return inputBoxWithClear;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputBoxWithClear.addTextChangedListener(watcher);
    }
}
