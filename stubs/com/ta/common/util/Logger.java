package com.ta.common.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the analytics SDK's logger that Md5Hmac and Rc4Cipher call: writes to logcat.
 */
public class Logger {
    private static final String TAG = "UT";

    public static void log(String msg, Object[] args) {
        Log.d(TAG, msg + Arrays.toString(args));
    }

    public static void logException(String msg, Throwable t, Object[] args) {
        Log.w(TAG, msg + Arrays.toString(args), t);
    }
}
