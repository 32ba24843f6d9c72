/*
 * Shows the keys given to setmData as single-choice rows. Unlike BelongUserAdapter, a tap moves
 * the tick here directly and tells no listener, so callers read getSelectIndex when they need the
 * chosen key. KeyHolder holds the name and tick views of item_choice and is shared with
 * BelongUserAdapter.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.List;

/** The keys that can be bound to a user (fingerprint, password, card with their ids); one is picked, the first at start. */
public class BindKeyAdapter extends RecyclerView.Adapter<BindKeyAdapter.KeyHolder> {
    private final Context mContext;
    private List<FilterKey> mData;
    private int selectIndex;

    public BindKeyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<FilterKey> getmData() {
        return mData;
    }

    public void setmData(List<FilterKey> mData) {
        this.mData = mData;
        // Reset on each new list so the index cannot point past the end of a shorter one. An empty
        // list still leaves 0, so callers must check the size before indexing with it.
        selectIndex = 0;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @NonNull
    @Override
    public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
        FilterKey key = mData.get(position);
        // Type 1 is fingerprint and 2 is password; every other value is shown as card. For
        // example, type 2 with user id 5 shows the password label followed by " 5".
        int type = key.getLockUserType() == 1 ? R.string.key_type_zhiwen : key.getLockUserType() == 2 ? R.string.key_type_password : R.string.key_type_card;
        holder.tvName.setText(mContext.getString(type) + " " + key.getLockUserId());
        holder.ivCheck.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Every row is redrawn so that the previously ticked row loses its tick.
            selectIndex = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivCheck;

        KeyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
