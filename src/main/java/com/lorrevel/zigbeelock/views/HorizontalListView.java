/*
 * Horizontally scrolling AdapterView that builds a view for each adapter item and lines them up
 * left to right. Every touch first goes to a GestureDetector. A drag adds to offset and requests a
 * layout, and onLayout clamps offset and places the children. A tap is matched to the child under
 * its x and reported through performItemClick. When the adapter changes its data, reset() drops
 * all children, so the next layout rebuilds them.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right, dragged sideways with a finger. It builds a view for every item
 * (meant for short lists) and reports taps through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled from the left; onLayout keeps it between 0 and the content width minus the
     * view width.
     */
    private int offset;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes dispatchTouchEvent report the gesture as handled,
                // so its later events keep arriving here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Asks ancestors not to intercept, so a vertical scroller around this list doesn't
                // take over a sideways drag.
                requestDisallowInterceptTouchEvent(true);
                // dx is the previous x minus the current x: a finger moving left from 300 to 280
                // gives dx 20, offset grows and later items come into view.
                offset += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child index equals adapter position because children are added in adapter
                    // order; only x is tested.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps the old adapter's changes from resetting this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Only the views are dropped; offset survives and is clamped again on the next layout.
     */
    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) return;
        int height = b - t;
        // Children are created only on the first layout or after a reset; later layouts reuse
        // them.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addViewInLayout(child, -1, lp, true);
                // Unspecified width lets each item take its natural width; height is capped at the
                // view's.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) total += getChildAt(i).getMeasuredWidth();
        // With content 900 px wide in a 360 px view, offset stays within 0..540; content narrower
        // than the view gives a negative bound, which max turns into 0.
        offset = Math.max(0, Math.min(offset, total - (r - l)));
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the detector and the children receive every event.
        return detector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
