/*
 * Combines a DatePicker and a 24-hour TimePicker in a bottom-anchored dialog. Confirm dismisses,
 * builds a Calendar from both pickers with seconds at 0, and raises it to minDate when it is
 * earlier. It then reports the fields with the month shifted to 1-12. setMinDate limits the date
 * spinner and keeps the bound for that check; setSelectedDate shifts the month the other way.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorrevel.zigbeelock.R;

import java.util.Calendar;

/**
 * Bottom sheet picking year, month (1-12), day, hour and minute. A minimum set by setMinDate
 * also holds for the time: an earlier choice is raised to it.
 */
public class FiveDatePickerDialog extends Dialog {
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final TextView tvTitle;
    /**
     * Long.MIN_VALUE means no minimum, since no chosen time can be earlier.
     */
    private long minDate = Long.MIN_VALUE;
    private onSelectListener listener;

    /**
     * Silences warnings for the deprecated getCurrentHour and getCurrentMinute used in the confirm
     * handler.
     */
    @SuppressWarnings("deprecation")
    public FiveDatePickerDialog(Context context) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_five_date_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = findViewById(R.id.tv_five_title);
        datePicker = findViewById(R.id.dp_five_date);
        timePicker = findViewById(R.id.tp_five_time);
        timePicker.setIs24HourView(true);
        findViewById(R.id.tv_five_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_five_ok).setOnClickListener(v -> {
            dismiss();
            Calendar c = Calendar.getInstance();
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            // Example: with minDate at 10:30 today, a choice of 09:15 today reports 10:30. The
            // date picker alone cannot stop an early hour on the minimum day.
            if (c.getTimeInMillis() < minDate) c.setTimeInMillis(minDate);
            if (listener != null) {
                // Calendar.MONTH is 0-based, hence the +1.
                listener.onSelectListener(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }
        });
    }

    public void setMinDate(long millis) {
        minDate = millis;
        datePicker.setMinDate(millis);
    }

    public void setPickerTitle(String title) {
        tvTitle.setText(title);
    }

    public void setListener(onSelectListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setSelectedDate(int year, int month, int day, int hours, int minute) {
        // The month arrives as 1-12, and the picker wants 0-11.
        datePicker.updateDate(year, month - 1, day);
        timePicker.setCurrentHour(hours);
        timePicker.setCurrentMinute(minute);
    }

    public interface onSelectListener {
        void onSelectListener(int year, int month, int day, int hours, int minute);
    }
}
