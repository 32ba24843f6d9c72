package com.lorrevel.zigbeelock.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-reveal for RecyclerView rows: dragging a row left scrolls its content and uncovers the
 * buttons at its right end, as wide as the adapter's getHorizontalRange. On release the row opens
 * or closes fully. One row is open at a time; touching any other row closes it.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {
    private static final int DURATION = 200;
    /** The row being dragged or left open, or null. */
    public View mTargetView;
    private final Callback callback;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocity;
    private ValueAnimator animator;
    private float downX, downY, lastX;
    private boolean dragging;

    public ItemSlideHelper(Context context, Callback callback) {
        this.callback = callback;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        trackVelocity(e);
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                dragging = false;
                if (animator != null && animator.isRunning()) return true;
                View hit = callback.findTargetView(x, y);
                if (mTargetView != null && mTargetView.getScrollX() > 0 && hit != mTargetView) {
                    smoothHorizontalExpandOrCollapse(1);
                    return true;
                }
                mTargetView = hit != null && getRange(hit) > 0 ? hit : null;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTargetView == null) return false;
                float dx = x - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    dragging = true;
                    lastX = x;
                    if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        trackVelocity(e);
        if (!dragging || mTargetView == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = mTargetView.getScrollX() + (int) (lastX - e.getX());
                mTargetView.scrollTo(Math.max(0, Math.min(to, getRange(mTargetView))), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocity.computeCurrentVelocity(1000);
                float vx = velocity.getXVelocity();
                smoothHorizontalExpandOrCollapse(Math.abs(vx) > minFling ? vx : 0);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Animates the open row: a positive velocity (rightward) closes it, a negative one opens it,
     * 0 goes to whichever end is nearer.
     */
    public void smoothHorizontalExpandOrCollapse(float velocityX) {
        View target = mTargetView;
        if (target == null) return;
        int range = getRange(target);
        int from = target.getScrollX();
        boolean open = velocityX < 0 || (velocityX == 0 && from > range / 2);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(from, open ? range : 0).setDuration(DURATION);
        animator.addUpdateListener(a -> target.scrollTo((Integer) a.getAnimatedValue(), 0));
        if (!open) mTargetView = null;
        animator.start();
    }

    private int getRange(View row) {
        return callback.getHorizontalRange(callback.getChildViewHolder(row));
    }

    private void trackVelocity(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || velocity == null) {
            if (velocity != null) velocity.recycle();
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(e);
    }

    /** The adapter answers these for the rows under the finger. */
    public interface Callback {
        /** How far the row may slide, in pixels; 0 keeps it still. */
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }
}
