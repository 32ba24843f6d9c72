package com.lorrevel.zigbeelock.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card carousel of a horizontal RecyclerView: a swipe settles on one card, which is shown full size while its
 * neighbours shrink, and the listener hears the position of the card in the middle.
 */
public class CardScaleHelper {
    private onScrollListener listener;

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int middle = rv.getWidth() / 2;
                for (int i = 0; i < rv.getChildCount(); i++) {
                    View card = rv.getChildAt(i);
                    float off = Math.min(1f, Math.abs(card.getLeft() + card.getWidth() / 2f - middle) / Math.max(1f, card.getWidth()));
                    card.setScaleY(1f - 0.1f * off);
                }
                int position = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onScrolled(position);
                }
            }
        });
    }

    public void setOnScrollListener(onScrollListener listener) {
        this.listener = listener;
    }

    public interface onScrollListener {
        void onScrolled(int position);
    }
}
