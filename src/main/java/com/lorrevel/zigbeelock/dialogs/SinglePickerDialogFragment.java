package com.lorrevel.zigbeelock.dialogs;

/**
 * Holds the single-choice picker's result callback, which NumberDialog reports through.
 */
public final class SinglePickerDialogFragment {
    private SinglePickerDialogFragment() {
    }

    public interface SelectListener {
        void onSelected(String value, int position);
    }
}
