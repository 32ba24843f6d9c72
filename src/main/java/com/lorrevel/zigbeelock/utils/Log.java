package com.lorrevel.zigbeelock.utils;

/** The app's tagged loggers over the system log: Log.Main is the main log. */
public final class Log {
    public static final Log Main = new Log("Main");
    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public void e(String msg) {
        android.util.Log.e(tag, msg);
    }
}
