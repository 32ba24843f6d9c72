package com.lorrevel.zigbeelock.listener;

/**
 * Told by a dialog of the add-device screens whether what it asked for went well.
 */
public interface IDialogDataListener {
    void refreshDialogData(boolean isOk);
}
