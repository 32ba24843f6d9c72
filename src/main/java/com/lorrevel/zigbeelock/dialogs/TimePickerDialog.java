/*
 * Builds a full-width dialog pinned to the bottom of the screen around a TimePicker in 24-hour
 * mode. setSelectedDate presets the hour and minute. The OK button closes the dialog and then
 * passes the picked hour and minute, zero-padded, to the listener set with
 * setOnTimeChooseListener. Cancel only closes it.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.lorrevel.zigbeelock.R;

import java.util.Locale;

/**
 * Bottom sheet with a 24-hour hour/minute spinner; reports the choice as two-digit strings.
 */
public class TimePickerDialog extends Dialog {
    private final TimePicker picker;
    private onTimeChooseListener listener;

    @SuppressWarnings("deprecation")
    public TimePickerDialog(Context context) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_time_picker);
        // Anchors the dialog to the bottom edge; it is as wide as the screen and only as tall as
        // its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        picker = findViewById(R.id.tp_time);
        picker.setIs24HourView(true);
        findViewById(R.id.tv_time_cancel).setOnClickListener(v -> dismiss());
        // The dialog is dismissed before the listener runs; with no listener set, the choice is
        // dropped.
        findViewById(R.id.tv_time_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // "%02d" pads to two digits, so 9:05 arrives as "09" and "05"; Locale.US keeps the
                // digits ASCII.
                listener.onChoose(String.format(Locale.US, "%02d", picker.getCurrentHour()),
                        String.format(Locale.US, "%02d", picker.getCurrentMinute()));
            }
        });
    }

    public void setOnTimeChooseListener(onTimeChooseListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setSelectedDate(int hour, int minute) {
        // The values go straight to the picker with no range check.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    public interface onTimeChooseListener {
        void onChoose(String hour, String minute);
    }
}
