/*
 * Shows card-style rows, each with an open-lock image. CardAdapterHelper is called when each row
 * is created and when it is bound. Taps on the image go to an ItemOnClickListener along with the
 * row position. Bound rows read no LockDevInfo field, so the list only decides how many cards
 * appear.
 */
package com.lorrevel.zigbeelock.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.LockDevInfo;

import java.util.List;

public class TempPsAdapter extends RecyclerView.Adapter<TempPsAdapter.ViewHolder> {

    List<LockDevInfo> data;

    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_temp_ps, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        // A new click listener is set on every bind. The data argument it passes on is always
        // null, and the listener field is read at tap time rather than at bind time.
        holder.iv_open_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, null, position);
                }
            }
        });
    }

    public List<LockDevInfo> getData() {
        return data;
    }

    /**
     * Replaces the list and refreshes every row.
     */
    public void setData(List<LockDevInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list still yields one card, so a single card shows before any data is set, while
        // an empty list yields none.
        return data == null ? 1 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_open_lock;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_open_lock = itemView.findViewById(R.id.iv_open_lock);
        }
    }

    private ItemOnClickListener listener;

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }
}
