/*
 * Shows the accounts given to setDatas and forwards row taps to one OnItemClickListener. The click
 * handler is attached once per holder and resolves the adapter position at tap time. The caller
 * then indexes its own list with that position. Nothing here changes the data.
 */
package com.lorrevel.zigbeelock.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.util.List;

/**
 * The accounts bound to a gateway or lock: name, role (administrator or member) and when the
 * binding last changed. A tap reports the row's position.
 */
public class RecyclerviewGwDevUserListAdapter extends RecyclerView.Adapter<RecyclerviewGwDevUserListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Null until setDatas runs; getItemCount turns that into an empty list.
     */
    private List<GwDevBindUserInfo> datas;
    private OnItemClickListener onItemClickListener;

    /** The activity and listener are not needed: the list only shows and reports taps. */
    public RecyclerviewGwDevUserListAdapter(Context context, Activity activity, IDataRefreshListener listener) {
        this.context = context;
    }

    /** Keeps the list itself; call notifyDataSetChanged afterwards. */
    public void setDatas(List<GwDevBindUserInfo> datas) {
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gw_dev_user, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Taps are dropped when no listener is set or the row is being removed (NO_POSITION).
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GwDevBindUserInfo user = datas.get(position);
        holder.name.setText(user.getIdentityAlias());
        // Only owned == 1 shows as administrator; 0 or any other value shows as member.
        holder.role.setText(user.getOwned() == 1 ? R.string.gw_user_admin : R.string.gw_user_member);
        // Formatted as year-month-day and 24-hour time in the device's default time zone.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", user.getGmtModified()));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView role;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_gw_user_name);
            role = itemView.findViewById(R.id.tv_gw_user_role);
            time = itemView.findViewById(R.id.tv_gw_user_time);
        }
    }
}
