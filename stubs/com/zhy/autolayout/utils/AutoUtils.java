// Stand-in for AutoLayout's scaling helpers: the layouts are written in plain sizes, so a view is left as it is.
package com.zhy.autolayout.utils;

import android.view.View;

public final class AutoUtils {
    private AutoUtils() {
    }

    public static void autoSize(View view) {
    }
}
