package com.lorrevel.zigbeelock;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the button only while every added EditText holds text and the box it listens to is
 * checked. Register it as the TextWatcher of the fields and the OnCheckedChangeListener of the box.
 */
public class NextStepButtonWatcher1 implements TextWatcher, CompoundButton.OnCheckedChangeListener {
    private final Button button;
    private final List<EditText> editTexts = new ArrayList<>();
    private boolean checked;

    public NextStepButtonWatcher1(Button button) {
        this.button = button;
    }

    public void addEditTexts(EditText... texts) {
        for (EditText text : texts) {
            editTexts.add(text);
        }
        update();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
        update();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    private void update() {
        boolean enabled = checked;
        for (EditText text : editTexts) {
            enabled &= text.length() > 0;
        }
        button.setEnabled(enabled);
    }
}
