/*
 * A phone registration screen from the account SDK that enables its next button only when the
 * agreement box is ticked and both the mobile and SMS code fields hold text. One TextWatcher on
 * both fields re-reads each of them on every change, the checkbox listener updates the agreement
 * flag, and both paths end in nextIsEnabled.
 */
package com.lorrevel.zigbeelock.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.sdk.android.openaccount.ui.ui.RegisterActivity;
import com.lorrevel.zigbeelock.R;

public class OARegisterActivity extends RegisterActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    /**
     * These flags start as not agreed and empty, so the button stays disabled until the user fills
     * both fields and ticks the box.
     */
    private boolean isAgree = false;
    private CheckBox box;
    private boolean mobileIsEmpty = true;
    private boolean smsIsEmpty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileInputBox.addTextChangedListener(this);
        smsCodeInputBox.getInputBoxWithClear().addTextChangedListener(this);

        box = findViewById(R.id.cb_is_agree);
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both fields are re-read because the Editable passed in does not tell which one changed.
        mobileIsEmpty = TextUtils.isEmpty(mobileInputBox.getEditText().getText().toString());
        smsIsEmpty = TextUtils.isEmpty(smsCodeInputBox.getEditText().getText().toString());
        nextIsEnabled();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isAgree = b;
        nextIsEnabled();
    }

    private void nextIsEnabled(){
        // Recomputed in full on each event, so emptying either field or unticking the box disables
        // the button again.
        if (isAgree && !mobileIsEmpty && !smsIsEmpty){
            next.setEnabled(true);
        }else {
            next.setEnabled(false);
        }
    }
}
