/*
 * Lists password entries in a RecyclerView, each row showing the decrypted password wrapped as
 * 0#...# and a status label. setData and clear change the contents of the adapter's own list and
 * then refresh. A tap on a row's view passes that row's item and position to the optional
 * listener.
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
import com.lorrevel.zigbeelock.bean.new_version.PasswordListItemBean;

import java.util.ArrayList;
import java.util.List;

public class PasswordListAdapter extends RecyclerView.Adapter<PasswordListAdapter.MyViewHolder> {
    private static final String TAG = "UserAdapter";
    Context mContext;
    RecyclerView recyclerView;

    /**
     * Returns the adapter's live list; changes made through it are not shown until the caller
     * notifies the adapter.
     */
    public List<PasswordListItemBean.Data> getmData() {
        return mData;
    }

    private List<PasswordListItemBean.Data> mData;


    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }
    public PasswordListAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
    }


    /**
     * Copies the entries into mData instead of keeping the caller's list, so later changes to that
     * list do not reach the adapter.
     */
    public void setData(List<PasswordListItemBean.Data> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_password, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A password of 123456 is shown as 0#123456#.
        holder.tvPassword.setText("0#" + mData.get(position).getDecryptedPassword() + "#");

        // Status 0 is invalid, 1 valid and 2 waiting to take effect; every other value is shown as
        // pending deletion.
        if (mData.get(position).getStatus() == 0) {
            holder.tvStatus.setText(mContext.getString(R.string.invalid));
        }else if (mData.get(position).getStatus() == 1) {
            holder.tvStatus.setText(mContext.getString(R.string.valid));
        }else if (mData.get(position).getStatus() == 2) {
            holder.tvStatus.setText(mContext.getString(R.string.wait_to_take_effect));
        }else {
            holder.tvStatus.setText(mContext.getString(R.string.pending_deletion));
        }
        // Uses the bind-time position, so the listener receives whatever item sits at that index
        // in mData when the tap happens.
        holder.view.setOnClickListener(view -> {
            if (itemOnClickListener!=null){
                itemOnClickListener.onClick(view, mData.get(position),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvPassword;
        TextView tvStatus;

        public MyViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            tvPassword = (TextView) view.findViewById(R.id.tv_password);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);

        }
    }

    private ItemOnClickListener itemOnClickListener;
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }
}
