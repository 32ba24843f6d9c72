/*
 * Keeps the date and listener in fields until onCreateDialog, which builds a DatePickerDialog and
 * passes them on. The setters therefore take effect only if called before the dialog is created.
 * With no date set, the year stays 0 and the dialog keeps today.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

/** DatePickerDialog shown as a support DialogFragment (months 1-12; optional "All dates" button). */
public class DatePickerDialogFragment extends DialogFragment {
    private int year, month, day;
    private OnDialogBut listener;
    private boolean showAll;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity());
        dialog.setSelectedDate(year, month, day);
        dialog.setOnChoseListener(listener, showAll);
        return dialog;
    }

    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnChoseListener(OnDialogBut listener, boolean showAll) {
        this.listener = listener;
        this.showAll = showAll;
    }

    public TextView getBtnAll() {
        // Only valid once the dialog exists; before that, getDialog() returns null.
        return ((DatePickerDialog) getDialog()).getBtnAll();
    }

    public TextView getBtnDecide() {
        return ((DatePickerDialog) getDialog()).getBtnDecide();
    }

    /**
     * Extends the dialog's own interface, so the same listener can be handed straight to
     * DatePickerDialog.
     */
    public interface OnDialogBut extends DatePickerDialog.OnDialogBut {
    }
}
