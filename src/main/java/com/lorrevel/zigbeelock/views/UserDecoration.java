package com.lorrevel.zigbeelock.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the horizontal user strip: 8dp on both sides of each user, so neighbours sit 16dp
 * apart, as do the strip's ends from the edges.
 */
public class UserDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = Math.round(8 * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? 2 * gap : gap;
        outRect.right = position == state.getItemCount() - 1 ? 2 * gap : gap;
    }
}
