package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A short toast, shown on the main thread whichever thread asks for it.
 */
public class Toast {

    public static void showAlert(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context.getApplicationContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
