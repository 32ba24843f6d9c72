package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.DaypartingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily time periods of a key (at most three), then an "add period" row while fewer are set.
 * Taps on tv_start_time, tv_endTime and tv_time_delete report the period and its position;
 * a tap on the add row (cl_add_time_frame) reports no item.
 */
public class DaypartingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX = 3;
    private static final int TYPE_ADD = 1;
    private List<DaypartingBean> data = new ArrayList<>();
    private ItemOnClickListener listener;

    /** Touches nothing of the context, so it may be built before the activity is created. */
    public DaypartingAdapter(Context context) {
    }

    /** Shows this list itself; edits to its rows show after notify*. */
    public void setData(List<DaypartingBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<DaypartingBean> getData() {
        return data;
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? 0 : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        return data.size() < MAX ? data.size() + 1 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(
                viewType == TYPE_ADD ? R.layout.item_dayparting_add : R.layout.item_dayparting, parent, false)) {
        };
        View.OnClickListener click = v -> {
            int position = holder.getAdapterPosition();
            if (listener == null || position == RecyclerView.NO_POSITION) return;
            listener.onClick(v, position < data.size() ? data.get(position) : null, position);
        };
        if (viewType == TYPE_ADD) {
            holder.itemView.setOnClickListener(click);
        } else {
            holder.itemView.findViewById(R.id.tv_start_time).setOnClickListener(click);
            holder.itemView.findViewById(R.id.tv_endTime).setOnClickListener(click);
            holder.itemView.findViewById(R.id.tv_time_delete).setOnClickListener(click);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= data.size()) return;
        Context context = holder.itemView.getContext();
        DaypartingBean bean = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_dayparting_name))
                .setText(context.getString(R.string.dayparting_name, position + 1));
        ((TextView) holder.itemView.findViewById(R.id.tv_start_time)).setText(
                TextUtils.isEmpty(bean.getStartTime()) ? context.getString(R.string.dayparting_start) : bean.getStartTime());
        ((TextView) holder.itemView.findViewById(R.id.tv_endTime)).setText(
                TextUtils.isEmpty(bean.getEndTime()) ? context.getString(R.string.dayparting_end) : bean.getEndTime());
    }
}
