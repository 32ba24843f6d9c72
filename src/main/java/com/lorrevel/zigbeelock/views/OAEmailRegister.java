/*
 * An email registration screen from the account SDK that enables its next button only when the
 * agreement box is ticked and the email, email code and password fields all hold text. One
 * TextWatcher listens on all three fields and re-reads every field on each change. The checkbox
 * listener updates the agreement flag, and both paths end in nextIsEnabled.
 */
package com.lorrevel.zigbeelock.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.sdk.android.openaccount.ui.ui.EmailRegisterActivity;
import com.lorrevel.zigbeelock.R;

public class OAEmailRegister extends EmailRegisterActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * These flags start as not agreed and empty, so the first nextIsEnabled call disables the
     * button until every field has text and the box is ticked.
     */
    private boolean isAgree = false;
    private CheckBox box;
    private boolean mailIsEmpty = true;
    private boolean emailCodeIsEmpty = true;
    private boolean passwordIsEmpty = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mailInputBox.addTextChangedListener(this);
        emailCodeInputBox.getInputBoxWithClear().addTextChangedListener(this);
        passwordInputBox.getInputBoxWithClear().addTextChangedListener(this);
        box = findViewById(R.id.cb_is_agree);
        box.setOnCheckedChangeListener(this);
    }
    /**
     * TextWatcher
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        // All three fields are re-read because the Editable passed in does not tell which field
        // changed.
        mailIsEmpty = TextUtils.isEmpty(mailInputBox.getEditText().getText().toString());
        emailCodeIsEmpty = TextUtils.isEmpty(emailCodeInputBox.getEditText().getText().toString());
        passwordIsEmpty = TextUtils.isEmpty(passwordInputBox.getEditText().getText().toString());
        nextIsEnabled();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        isAgree = b;
        nextIsEnabled();
    }

    private void nextIsEnabled(){
        // Recomputed in full on every event, so clearing any one field or unticking the box
        // disables the button again.
        if (isAgree && !mailIsEmpty && !emailCodeIsEmpty && !passwordIsEmpty){
            next.setEnabled(true);
        }else {
            next.setEnabled(false);
        }
    }
}
