/*
 * Shows the unbound devices passed to setDatas, each with a bind button. The click handler is
 * attached once per holder and looks up the row's adapter position when tapped, so it binds the
 * right device even after rows move. BindAndUseActivity.bind is given the activity and the refresh
 * listener and does the binding.
 */
package com.lorrevel.zigbeelock.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.ui.BindAndUseActivity;

import java.util.List;

/**
 * Devices found on the local network that the account has not bound. "Bind" binds the row's
 * device; the listener gets the result code (an Integer, 200 = bound) with type 262168.
 */
public class RecyclerviewAddGwDevAdapter extends RecyclerView.Adapter<RecyclerviewAddGwDevAdapter.ViewHolder> {
    private final Context context;
    private final Activity activity;
    private final IDataRefreshListener listener;
    private List<DeviceInfo> datas;

    public RecyclerviewAddGwDevAdapter(Context context, Activity activity, IDataRefreshListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    /** Keeps the list itself; call notifyDataSetChanged afterwards. */
    public void setDatas(List<DeviceInfo> datas) {
        this.datas = datas;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the hash of the device name. They take effect only when
        // setHasStableIds(true) is set, and two names with equal hashes would share an id.
        return datas.get(position).deviceName.hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_gw_dev, parent, false));
        holder.bind.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the list is mid-update, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) return;
            DeviceInfo device = datas.get(position);
            // The button is disabled so a second tap cannot start another bind for the same
            // device. onBindViewHolder enables it again whenever the row is rebound, for example
            // after notifyDataSetChanged.
            v.setEnabled(false);
            BindAndUseActivity.bind(activity, device.productKey, device.deviceName, listener);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(datas.get(position).deviceName);
        holder.bind.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View bind;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_add_gw_dev_name);
            bind = itemView.findViewById(R.id.btn_add_gw_dev_bind);
        }
    }
}
