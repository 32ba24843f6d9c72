package com.lorrevel.zigbeelock.ui.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the display density and size that the scanner views are laid out by.
 */
public class ZXingLibrary {
    public static float density;
    public static int densityDpi;
    public static int screenWidthPx;
    public static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
