/*
 * RecyclerView adapter for unlock records, where each row shows the open time and a sentence
 * naming the temporary password used. It owns an ArrayList created empty in the constructor.
 * setData and clear change that list's contents and refresh all rows, and getmData returns the
 * same list.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListItemBean;

import java.util.ArrayList;
import java.util.List;

public class UnlockListAdapter extends RecyclerView.Adapter<UnlockListAdapter.MyViewHolder> {
    private static final String TAG = "UserAdapter";

    Context mContext;

    private List<UnlockListItemBean> mData;

    private ItemOnClickListener itemOnClickListener;
    RecyclerView recyclerView;

    public List<UnlockListItemBean> getmData() {
        return mData;
    }

    /**
     * Empties the adapter's own list, not the one passed to setData, because setData copied the
     * elements.
     */
    public void clear() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    public UnlockListAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
    }

    /**
     * Copies the elements into the internal list, so later changes to the caller's list do not
     * reach the adapter. A null argument makes addAll throw NullPointerException.
     */
    public void setData(List<UnlockListItemBean> list) {
        this.mData.clear();
        this.mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the RecyclerView this adapter is attached to in a field.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int pos) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_unlock_log, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvTime.setText(mData.get(position).getOpenTime());
        // The Chinese text says someone opened the door with a temporary password, and the
        // decrypted password is inserted in the middle.
        holder.tvLog.setText("有人通过临时密码" +
                mData.get(position).getTemporaryPassword().getDecryptedPassword() +
                "开门了");
    }

    @Override
    public int getItemCount() {
        // mData is created in the constructor, so this is normally its size, and an empty list
        // gives 0 rows.
        return mData == null ? 0 : mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvLog;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvLog = itemView.findViewById(R.id.tv_log);
        }
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }
}
