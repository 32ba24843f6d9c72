/*
 * RecyclerView adapter meant for lock history rows: it inflates item_history into a bare
 * HistoryViewHolder, binds nothing, and reports zero items, so a RecyclerView using it never asks
 * it for a holder.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;

public class LockHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Fixed at zero, so the RecyclerView never calls onCreateViewHolder or onBindViewHolder on
        // this adapter.
        return 0;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder( View itemView) {
            super(itemView);

        }
    }
}
