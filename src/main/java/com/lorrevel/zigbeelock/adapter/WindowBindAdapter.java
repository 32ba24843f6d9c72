/*
 * Lists FilterKeys, each as an icon and a label. The label is built in one shared StringBuilder
 * from the type name, the lock user id and, for permission types 2 to 4, a suffix. Each label is
 * also stored in itemContents under its position, so getItemContent returns the text last bound
 * there. Clicks report the key and its bind position.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;

import java.util.List;

public class WindowBindAdapter extends RecyclerView.Adapter<WindowBindAdapter.MyViewHolder>{

    private Context mContext;
    List<FilterKey> filterKeys;
    /**
     * Shared by every bind and emptied at the start of each one.
     */
    StringBuilder stringBuilder = new StringBuilder();
    private ItemOnClickListener itemOnClickListener;
    /**
     * Maps position to the label last bound there; getItemContent returns null for a position not
     * yet bound, as SparseArray.get does for a missing key.
     */
    SparseArray<String> itemContents;

    public WindowBindAdapter(Context context) {
        mContext = context;
        itemContents = new SparseArray<>();
    }

    public void setFilterKeys(List<FilterKey> filterKeys) {
        this.filterKeys = filterKeys;
        notifyDataSetChanged();
    }

    public String getItemContent(int i){
        return itemContents.get(i);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_window_bind_key,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Clears the previous row's label before building this one.
        stringBuilder.delete(0,stringBuilder.length());
        switch (filterKeys.get(position).getLockUserType()){
            case 1:
                holder.iv_key_type.setImageResource(R.drawable.use_icon_zhiwen80);
                stringBuilder.append(mContext.getString(R.string.add_key_tv_zhiwen));
                break;
            case 2:
                holder.iv_key_type.setImageResource(R.drawable.use_icon_password80);
                stringBuilder.append(mContext.getString(R.string.key_type_password));
                break;
            case 3:
                stringBuilder.append(mContext.getString(R.string.key_type_card));
                holder.iv_key_type.setImageResource(R.drawable.use_icon_card80);
                break;
            case 6:
                stringBuilder.append(mContext.getString(R.string.key_type_face));
                holder.iv_key_type.setImageResource(R.drawable.face_ic);
                break;
            // For an unknown type the icon is removed and the label starts with the id alone.
            default:
                holder.iv_key_type.setImageDrawable(null);
                break;
        }

        stringBuilder.append(filterKeys.get(position).getLockUserId());

        // Permission type 1 and any other value add no suffix; a password key with id 5 and
        // permission type 2 reads as the password label, then 5, then the manager text.
        switch (filterKeys.get(position).getLockUserPermType()) {
            case 2:
                stringBuilder.append(mContext.getResources().getString(R.string.key_limit_manager));
                break;
            case 3:
                stringBuilder.append(mContext.getResources().getString(R.string.key_limit_xiechi));
                break;
            case 4:
                stringBuilder.append(mContext.getResources().getString(R.string.key_limit_time));
                break;
        }
        holder.tv_key.setText(stringBuilder.toString());
        // SparseArray.append falls back to a put when the key is not larger than every existing
        // one, so rebinding a position replaces its entry.
        itemContents.append(position,stringBuilder.toString());
        holder.cl_key.setOnClickListener(view -> {
            if (itemOnClickListener !=null) {
                // The listener gets the key at the position captured when the row was bound.
                itemOnClickListener.onClick(view,filterKeys.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, before setFilterKeys is called, gives zero rows.
        return filterKeys==null?0:filterKeys.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_key_type;
        ConstraintLayout cl_key;
        TextView tv_key;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_key_type = itemView.findViewById(R.id.iv_key_type);
            cl_key = itemView.findViewById(R.id.cl_key);
            tv_key = itemView.findViewById(R.id.tv_key);
        }
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }


}
