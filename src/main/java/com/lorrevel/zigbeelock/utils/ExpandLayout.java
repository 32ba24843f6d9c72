package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical panel that opens (expand) and folds away (collapse). */
public class ExpandLayout extends LinearLayout {
    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
