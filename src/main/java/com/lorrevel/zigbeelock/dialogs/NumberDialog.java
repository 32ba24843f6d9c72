/*
 * Shows a NumberPicker whose internal values 0-9 display as "1" to "10". After dismissing, it
 * reports the chosen label and its index to a SinglePickerDialogFragment.SelectListener.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.lorrevel.zigbeelock.R;

/**
 * Bottom sheet picking how many times a temporary password may be used: "1" to "10".
 */
public class NumberDialog extends Dialog {
    private static final int MAX = 10;
    private final NumberPicker picker;
    private SinglePickerDialogFragment.SelectListener listener;

    public NumberDialog(Context context) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_number);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String[] values = new String[MAX];
        // values[i] is i + 1 as text, so the array covers the picker's range 0..MAX-1 exactly, as
        // setDisplayedValues needs.
        for (int i = 0; i < MAX; i++) values[i] = String.valueOf(i + 1);
        picker = findViewById(R.id.np_number);
        picker.setMinValue(0);
        picker.setMaxValue(MAX - 1);
        picker.setDisplayedValues(values);
        // Without wrapping, scrolling stops at "10" instead of coming back round to "1".
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.tv_number_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_number_ok).setOnClickListener(v -> {
            dismiss();
            int i = picker.getValue();
            // Example: index 4 reports ("5", 4).
            if (listener != null) listener.onSelected(values[i], i);
        });
    }

    public void setSelectListener(SinglePickerDialogFragment.SelectListener listener) {
        this.listener = listener;
    }

    /** Index of the value to show, 0 for "1"; out-of-range indexes are clamped. */
    public void setCurrentPoint(int index) {
        // Example: 12 becomes 9 and shows "10"; -3 becomes 0 and shows "1".
        picker.setValue(Math.max(0, Math.min(index, MAX - 1)));
    }
}
