package com.lorrevel.zigbeelock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Sizes the cards of a CardScaleHelper carousel: each card is a little narrower than the list and centred. */
public class CardAdapterHelper {
    private static final int MARGIN_DP = 16;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = parent.getWidth() > 0 ? parent.getWidth() - 2 * dp(parent, MARGIN_DP) : ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(lp);
    }

    /** The first and the last card get a wider outer margin so that they too can stand in the middle. */
    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int m = dp(itemView, MARGIN_DP);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.setMargins(position == 0 ? m : m / 4, 0, position == itemCount - 1 ? m : m / 4, 0);
        itemView.setLayoutParams(lp);
    }

    private static int dp(View v, int dp) {
        return Math.round(dp * v.getResources().getDisplayMetrics().density);
    }
}
