/*
 * Builds a bottom-anchored dialog around a DatePicker. It turns the picker's 0-based months into
 * 1-12 for every callback, and back again for setSelectedDate. Confirm dismisses and then reports
 * the date to both OnDateChooseListener and OnDialogBut. Each scroll of the spinner goes to
 * OnDialogBut.DateSelecte, and the all-dates button only calls onShowAllDate. OnDialogBut also
 * gets initDatePicker right after show().
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;

/**
 * Bottom sheet with a year/month/day spinner. Months are 1-12 in and out. With
 * setOnChoseListener(.., true) an "All dates" button is shown as well.
 */
public class DatePickerDialog extends Dialog {
    private final DatePicker picker;
    private final TextView btnAll;
    private final TextView btnDecide;
    private OnDateChooseListener chooseListener;
    private OnDialogBut dialogBut;

    public DatePickerDialog(Context context) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_date_picker);
        // Bottom gravity together with the full-width layout makes the dialog sit along the bottom
        // edge like a sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        picker = findViewById(R.id.dp_date);
        btnAll = findViewById(R.id.tv_date_all);
        btnDecide = findViewById(R.id.tv_date_ok);
        findViewById(R.id.tv_date_cancel).setOnClickListener(v -> dismiss());
        btnAll.setOnClickListener(v -> {
            dismiss();
            if (dialogBut != null) dialogBut.onShowAllDate();
        });
        btnDecide.setOnClickListener(v -> {
            dismiss();
            // The picker's month is 0-based: March reads 2 and is reported as 3.
            int y = picker.getYear(), m = picker.getMonth() + 1, d = picker.getDayOfMonth();
            if (chooseListener != null) chooseListener.onDateChoose(y, m, d);
            if (dialogBut != null) dialogBut.onDateChoose(y, m, d);
        });
        // init keeps the picker's current date (today unless changed) and only adds the change
        // listener that feeds DateSelecte.
        picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), (view, y, m, d) -> {
            if (dialogBut != null) dialogBut.DateSelecte(y, m + 1, d);
        });
    }

    public void setMinDate(long millis) {
        picker.setMinDate(millis);
    }

    /** A year of 0 or less (nothing chosen yet) keeps today. */
    public void setSelectedDate(int year, int month, int day) {
        // The month comes in as 1-12 and is converted back, so a month of 3 becomes picker month
        // 2.
        if (year > 0) picker.updateDate(year, month - 1, day);
    }

    public void setOnDateChooseListener(OnDateChooseListener listener) {
        chooseListener = listener;
    }

    public void setOnChoseListener(OnDialogBut listener, boolean showAllButton) {
        dialogBut = listener;
        // Until this is called, the all-dates button keeps the visibility its layout gives it.
        btnAll.setVisibility(showAllButton ? View.VISIBLE : View.GONE);
    }

    public TextView getBtnAll() {
        return btnAll;
    }

    public TextView getBtnDecide() {
        return btnDecide;
    }

    /** Once shown, OnDialogBut.initDatePicker lets the caller style the buttons. */
    @Override
    public void show() {
        super.show();
        // Called after super.show(), so the buttons already exist on screen when the caller
        // restyles them.
        if (dialogBut != null) dialogBut.initDatePicker();
    }

    public interface OnDateChooseListener {
        void onDateChoose(int year, int month, int day);
    }

    public interface OnDialogBut {
        void onDateChoose(int year, int month, int day);

        void DateSelecte(int year, int month, int day);

        void onShowAllDate();

        void initDatePicker();
    }
}
