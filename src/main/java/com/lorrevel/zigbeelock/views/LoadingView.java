/*
 * ProgressBar with only the constructor that layout inflation calls.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning wait indicator. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
