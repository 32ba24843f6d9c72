package com.lorrevel.zigbeelock.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels on this screen.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
