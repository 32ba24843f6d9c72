/*
 * Writes debug-level messages to the system log, under the fixed tag or a caller's tag.
 */
package com.lorrevel.zigbeelock.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Lorrevel";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
