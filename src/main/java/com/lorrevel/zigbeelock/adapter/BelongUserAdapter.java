/*
 * Lists a lock's users as single-choice rows, reusing BindKeyAdapter's KeyHolder and the
 * item_choice layout. setmData replaces the list and setSelectIndex moves the tick, each redrawing
 * every row. A tap never moves the tick by itself: it only reaches the listener, which must call
 * setSelectIndex to change the choice.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;

import java.util.List;

/** The lock's users by their "name" attribute; the selected one is ticked, a tap reports the row. */
public class BelongUserAdapter extends RecyclerView.Adapter<BindKeyAdapter.KeyHolder> {
    private final Context mContext;
    /**
     * Null until setmData runs; getItemCount then reports 0, so no row is bound.
     */
    private List<InventedUser> mData;
    /** The first user until another is chosen: BelongToUserActivity takes it as the owner once the list is in. */
    private int selectIndex = 0;
    private ItemOnClickListener itemOnClickListener;

    public BelongUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<InventedUser> getmData() {
        return mData;
    }

    public void setmData(List<InventedUser> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @NonNull
    @Override
    public BindKeyAdapter.KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindKeyAdapter.KeyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BindKeyAdapter.KeyHolder holder, int position) {
        // Cleared first because holders are reused, so a user without a "name" attribute would
        // otherwise show the previous row's name. If several "name" attributes exist, the last one
        // wins.
        holder.tvName.setText("");
        for (InventedUserAttr attr : mData.get(position).getAttrList()) {
            if ("name".equals(attr.getAttrKey())) {
                holder.tvName.setText(attr.getAttrValue());
            }
        }
        holder.ivCheck.setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position and list are captured at bind time and read when the row is tapped; the
            // tick stays where it is unless the listener calls setSelectIndex.
            if (itemOnClickListener != null) itemOnClickListener.onClick(v, mData.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
