package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the add-gateway screens keep and close when it reports back (IDialogDataListener).
 */
public class AddGwDialog extends Dialog {
    public AddGwDialog(Context context) {
        super(context);
    }
}
