// Stand-in for the Aliyun app framework's log: writes to logcat the messages at or above the
// level set (1 debug, 2 info, 3 warn, 4 error).
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    private static byte level = 1;

    public static void setLevel(byte newLevel) {
        level = newLevel;
    }

    public static void i(String tag, String msg) {
        if (level <= 2) {
            Log.i(tag, msg);
        }
    }
}
