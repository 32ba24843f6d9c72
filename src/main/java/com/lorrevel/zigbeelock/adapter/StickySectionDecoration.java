/*
 * Draws section headers from the GroupInfo the callback returns for each adapter position.
 * getItemOffsets leaves a headerHeight gap above each section's first row. onDrawOver then paints
 * bars into those gaps after the rows are drawn, so the bars lie over the content. The topmost
 * visible child always gets a bar too, which keeps the current section's title pinned.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Section headers for a vertical list: a title bar above the first row of each section, and the
 * current section's bar pinned to the top, pushed up by the next one as it arrives.
 */
public class StickySectionDecoration extends RecyclerView.ItemDecoration {
    private final GroupInfoCallback callback;
    private final int headerHeight;
    private final float textOffsetX;
    private final Paint background = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickySectionDecoration(Context context, GroupInfoCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // Bar height (32dp) and text inset (16dp) are converted to pixels, so at density 3 the bar
        // is 96 px tall. Text size uses scaledDensity so it follows the user's font scale.
        headerHeight = Math.round(32 * density);
        textOffsetX = 16 * density;
        background.setColor(0xFFF5F5F5);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the first row of a section gets room for a bar; rows without an adapter position
        // (NO_POSITION) get none.
        if (position != RecyclerView.NO_POSITION && callback.getGroupInfo(position).isFirstViewInGroup()) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) continue;
            GroupInfo info = callback.getGroupInfo(position);
            // After the first child, only section starts draw a bar. The first child always draws
            // one, which gives the pinned header.
            if (i != 0 && !info.isFirstViewInGroup()) continue;
            int top = view.getTop() - headerHeight;
            if (i == 0) {
                top = parent.getPaddingTop();
                // When the top child is the last row of its section, the bar moves up with that
                // row's bottom so the next header pushes it off. With header 96, padding 0 and row
                // bottom 60, top becomes -36.
                if (info.isLastViewInGroup()) top = Math.min(top, view.getBottom() - headerHeight);
            }
            c.drawRect(left, top, right, top + headerHeight, background);
            c.drawText(info.getTitle(), left + textOffsetX,
                    top + (headerHeight - fm.ascent - fm.descent) / 2, textPaint);
        }
    }

    /** Section data of the row at an adapter position. */
    public interface GroupInfoCallback {
        GroupInfo getGroupInfo(int position);
    }
}
