/*
 * Shows a list of lock keys as rows that can be checked. Each row's label is a type word chosen by
 * getLockUserType plus getLockUserId, and its check icon mirrors isChecked. Tapping a row flips
 * that item's checked flag in place in the list passed to setmData. The caller reads the choices
 * back from those same items through getmData.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.List;

public class AddKeyAdapter extends RecyclerView.Adapter<AddKeyAdapter.KeyViewHolder> {
    private List<FilterKey> mData;
    private Context mContext;
    private int selectIndex = -1;

    public List<FilterKey> getmData() {
        return mData;
    }

    public AddKeyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setmData(List<FilterKey> mData) {
        // Stores the caller's list itself rather than a copy, so taps later change the caller's
        // FilterKey objects directly.
        this.mData = mData;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_add_key, parent,false);
        return new KeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, final int position) {
        // Types 1, 2 and 3 each set a label; any other type matches no case and leaves the label
        // text untouched for this row.
        switch (mData.get(position).getLockUserType()) {
            case 1:  //指纹
                holder.tvName.setText("指纹" + mData.get(position).getLockUserId());
                break;
            case 2:  //密码
                holder.tvName.setText("密码" + mData.get(position).getLockUserId());
                break;
            case 3:  //感应卡
                holder.tvName.setText("感应卡" + mData.get(position).getLockUserId());
                break;
        }
        // Both branches set visibility because holders are recycled; setting only one state would
        // let a reused row keep another item's check icon.
        if (mData.get(position).isChecked()) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        holder.clKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound. The flag is flipped on the list
                // item, and notifyItemChanged rebinds only this row so its check icon is redrawn
                // from the new value.
                mData.get(position).setChecked(!mData.get(position).isChecked());
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before setmData is first called, gives zero rows, so onBindViewHolder
        // never reads a null mData.
        return mData == null ? 0 : mData.size();
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView ivCheck;
        ConstraintLayout clKey;

        public KeyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_addkey_name);
            ivCheck = view.findViewById(R.id.iv_addkey_check);
            clKey = view.findViewById(R.id.cl_key);
        }
    }
}
