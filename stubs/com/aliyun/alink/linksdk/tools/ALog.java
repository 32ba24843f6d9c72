// Stand-in for the Aliyun link SDK's log: writes to logcat the messages at or above the
// level set (1 debug, 2 info, 3 warn, 4 error).
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

public class ALog {
    private static byte level = 1;

    public static void setLevel(byte newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        llog((byte) 1, tag, msg);
    }

    public static void i(String tag, String msg) {
        llog((byte) 2, tag, msg);
    }

    public static void w(String tag, String msg) {
        llog((byte) 3, tag, msg);
    }

    public static void llog(byte msgLevel, String tag, String msg) {
        if (msgLevel < level) {
            return;
        }
        // logcat priorities: DEBUG 3, INFO 4, WARN 5, ERROR 6
        Log.println(msgLevel + 2, tag, msg);
    }
}
