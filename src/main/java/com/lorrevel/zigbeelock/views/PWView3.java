package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older locks' temporary code ("<digits>#") in PWView2's read-only boxes.
 */
public class PWView3 extends PWView2 {

    public PWView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
