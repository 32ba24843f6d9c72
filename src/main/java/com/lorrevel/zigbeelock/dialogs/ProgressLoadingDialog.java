/*
 * Wraps a spinner and a message in a plain Dialog that only the static show() can build. Despite
 * its name, show() returns the dialog without displaying it.
 */
package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message. show(Context, ...) builds it; callers show() it before each request
 * and dismiss() it when the answer comes.
 */
public class ProgressLoadingDialog extends Dialog {

    private ProgressLoadingDialog(Context context) {
        super(context);
    }

    public static ProgressLoadingDialog show(Context context, CharSequence message, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        ProgressLoadingDialog dialog = new ProgressLoadingDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // The paddings are raw pixels, so the spacing changes with screen density.
        content.setPadding(40, 40, 40, 40);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        content.addView(text);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        // Outside taps never cancel. The back key cancels only when cancelable is true, and
        // cancelListener then runs if it is not null.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
