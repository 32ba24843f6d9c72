/*
 * Generic base adapter where subclasses supply a layout id for each view type and a matching
 * RvHolder. The base keeps the data list, the inflater and a shared RvListener. It binds each
 * position by passing list.get(position) to the holder's bindHolder.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {

    protected Context mContext;
    protected RvListener listener;
    protected LayoutInflater mInflater;
    protected List<T> list;

    public RvAdapter(Context context, RvListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setDatas(List<T> datas) {
        this.list = datas;
    }

    /**
     * Every row reports type 0, so getLayoutId and getHolder always receive 0 unless a subclass
     * overrides this.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(mInflater.inflate(getLayoutId(viewType), parent, false), viewType);
    }

    protected abstract RvHolder getHolder(View v, int viewType);

    abstract protected int getLayoutId(int viewType);

    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        // Reached only when getItemCount is above zero, that is, after setDatas has been given a
        // non-null list.
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }
}
