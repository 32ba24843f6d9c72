package com.lorrevel.zigbeelock.listener;

/**
 * Drops repeated taps: isFastClick is true when it was last called less than a second ago.
 */
public class NoFastClickUtils {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
