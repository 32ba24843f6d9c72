/*
 * Converts the open height from dp to pixels once, at creation. Each toggle then picks its
 * direction from the target's visibility, animates the layout height between zero and that height,
 * and, for a close, hides the view only after the animation ends.
 */
package com.lorrevel.zigbeelock.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a view open to a height or shut: toggle shows it when it is not visible, else hides it
 * (GONE at the end). An optional arrow view turns half a circle with it.
 */
public class HiddenAnimUtils {
    private static final int DURATION_MS = 300;
    private final View target;
    private final View arrow;
    private final int height;

    private HiddenAnimUtils(Context context, View target, View arrow, int heightDp) {
        this.target = target;
        this.arrow = arrow;
        this.height = ScreenUtil.dp2px(context, heightDp);
    }

    public static HiddenAnimUtils newInstance(Context context, View target, View arrow, int heightDp) {
        return new HiddenAnimUtils(context, target, arrow, heightDp);
    }

    public void toggle() {
        // The direction is fixed here, before anything changes, and captured as final so the end
        // listener sees the same choice.
        final boolean open = target.getVisibility() != View.VISIBLE;
        if (arrow != null) {
            arrow.animate().rotationBy(180).setDuration(DURATION_MS).start();
        }
        if (open) {
            // The height is zeroed before the view is made visible, so it does not appear at full
            // size for a frame before the animation starts.
            setHeight(0);
            target.setVisibility(View.VISIBLE);
        }
        // A close starts from the measured height rather than height, so it shrinks from wherever
        // the view is. Example: heightDp 120 at density 2 opens from 0 to 240 px.
        ValueAnimator animator = open ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(target.getHeight(), 0);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After an open, the view stays visible at the final height.
                if (!open) {
                    target.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void setHeight(int h) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // With no layout params, the height step is skipped.
        if (lp != null) {
            lp.height = h;
            target.setLayoutParams(lp);
        }
    }
}
