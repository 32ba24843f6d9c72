/*
 * A LinearLayout that drops repeated taps: each finger release is checked against one timestamp
 * shared by every instance, and it reaches the superclass only when at least 500 ms have passed
 * since the last accepted release.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;

public class MultipleClicksLinearLayout extends LinearLayout {

    /**
     * Static, so one window covers all instances: an accepted release on one layout suppresses
     * releases on any other for 500 ms. Because it starts at 0, the first release passes.
     */
    private static Long sLastclick = 0L;
    private static final Long FILTER_TIMEM = 500L;

    public MultipleClicksLinearLayout(Context context) {
        super(context);
    }

    public MultipleClicksLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleClicksLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                // Only ACTION_UP is filtered, and a filtered release is handed on as a cancel so no
                // click fires. Example: releases at 1000 ms and 1300 ms, so the second is dropped.
                if (System.currentTimeMillis() - sLastclick >= FILTER_TIMEM) {
                    sLastclick = System.currentTimeMillis();
                    return super.onTouchEvent(event);
                }
                LogUtils.d("MyLinearLayout", "重复点击,已过滤");
                // A copy is sent as ACTION_CANCEL so the superclass drops its pressed state
                // without performing a click, and the copy is recycled right after.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return false;
        }

        return super.onTouchEvent(event);
    }

}
