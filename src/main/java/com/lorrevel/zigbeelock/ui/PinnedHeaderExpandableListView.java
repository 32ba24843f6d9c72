/*
 * An ExpandableListView that paints one extra header view over its rows, refilled for the group
 * owning the first visible row. The listener supplies that view once in setOnHeaderUpdateListener.
 * onLayout sizes it to the list's width and places it at the top. dispatchDraw, after the rows are
 * drawn, has the listener fill it and paints it on top. The header is never added as a child, so
 * it is only drawn and gets no touches through the view tree.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the first visible group pinned at its top; the listener gives the
 * header view and fills it for that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    private OnHeaderUpdateListener listener;
    private View header;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        this.listener = listener;
        // The header is fetched only here, and requestLayout gets it measured before the next
        // draw.
        header = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // Width is exactly the list's; UNSPECIFIED height lets the header take its own height.
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Group is -1 when the first visible row belongs to no group, such as a list header;
        // nothing is pinned then.
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        // The count check skips drawing when the adapter has fewer groups than the index found.
        if (header != null && group >= 0 && getExpandableListAdapter() != null && group < getExpandableListAdapter().getGroupCount()) {
            listener.updatePinnedHeader(header, group);
            // Drawn after super.dispatchDraw, at the 0,0 position set in onLayout, so it covers
            // the top rows.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }
}
