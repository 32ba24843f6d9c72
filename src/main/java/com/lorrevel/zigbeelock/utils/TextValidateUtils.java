package com.lorrevel.zigbeelock.utils;

/** Checks of what a user types. */
public final class TextValidateUtils {
    private TextValidateUtils() {
    }

    /** A nickname: one or more Chinese characters, letters, digits or underscores. */
    public static boolean isNickname3(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+");
    }
}
