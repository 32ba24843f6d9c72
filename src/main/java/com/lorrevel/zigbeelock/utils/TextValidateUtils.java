package com.lorrevel.zigbeelock.utils;

import java.util.regex.Pattern;

/**
 * Checks of typed text.
 */
public class TextValidateUtils {

    /** Whether the whole text matches regex, e.g. "^(\\d{6})$" for six digits. */
    public static boolean isNumLength(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }
}
