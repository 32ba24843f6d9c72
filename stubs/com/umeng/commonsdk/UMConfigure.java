// Stand-in for Umeng's common set-up: remembers the app key and the log switch; no analytics
// are sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        if (logEnabled) {
            Log.d("UMConfigure", "init appKey=" + appKey + ", channel=" + channel);
        }
    }
}
