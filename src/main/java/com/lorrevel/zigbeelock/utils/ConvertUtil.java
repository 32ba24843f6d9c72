package com.lorrevel.zigbeelock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number and date conversions. Dates are local time; "seconds" are seconds since 1970.
 */
public class ConvertUtil {

    /** Two digits at least: 7 gives "07". */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /** Hex digits of the value, padded to two at least: a byte gives two digits, a time in seconds eight. */
    public static String intToHexString(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    public static Date longToDate(long millis) {
        return new Date(millis);
    }

    public static String dateToString(Date date) {
        return format("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String longToDateString(int seconds) {
        return longToDateString2(seconds);
    }

    public static String longToDateString2(long seconds) {
        return format("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** "yyyy-MM-dd HH:mm" to seconds; 0 for a text that does not parse. */
    public static long stringToDateLong(String time) {
        return parseSeconds("yyyy-MM-dd HH:mm", time);
    }

    /** "yyyy-MM-dd HH:mm:ss" to seconds; 0 for a text that does not parse. */
    public static long stringToDateLong2(String time) {
        return parseSeconds("yyyy-MM-dd HH:mm:ss", time);
    }

    private static long parseSeconds(String pattern, String time) {
        try {
            return format(pattern).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
