package com.lorrevel.zigbeelock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts in local time, and a text check.
 */
public class TimeUtils {

    /** True when s holds text (not null, not empty). */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static String getFormatTimeStr(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String getDateBymSec(long millis) {
        return getFormatTimeStr("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** The current minute, "yyyy-MM-dd HH:mm". */
    public static String initCurrentTime() {
        return getFormatTimeStr("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /**
     * True when newTime is a later minute than oldTime; both start "yyyy-MM-dd HH:mm" (the rest is
     * ignored). Equal, earlier or unreadable times give false.
     */
    public static boolean compareTime(String oldTime, String newTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            return format.parse(newTime).getTime() > format.parse(oldTime).getTime();
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }
}
