/*
 * Shows a row of UserDevInfo entries as selectable name labels, with the label taken from each
 * entry's first lock record. If that record has no nickname, a prefix chosen by product key is
 * joined with the last four characters of the device name. The index stored by setSelect is drawn
 * black with its underline visible, and all other rows are drawn grey without one. Tapping a label
 * passes its position and the entry's devIotId to the registered OnItemClickListener.
 */
package com.lorrevel.zigbeelock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RecyclerviewGwListAdapter extends RecyclerView.Adapter<RecyclerviewGwListAdapter.ViewHolder> {

    private String TAG = "RecyclerviewAdapter";
    private OnItemClickListener onItemClickListener;// RecyclerView的item点击监听接口
    private OnItemLongClickListener onItemLongClickListener;// RecyclerView的item长按监听接口
    private List<UserDevInfo> datas;
    private Context mContext;

    private Activity activity;
    IDataRefreshListener dataRefreshListener;
    private AdminBiz adminBiz;
    /**
     * Defaults to 0, so the first row is highlighted until setSelect is called.
     */
    private int select;

    public RecyclerviewGwListAdapter(Context context, Activity activity,
                                     final IDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.mContext = context;
        this.dataRefreshListener = dataRefreshListener;
        adminBiz = new AdminBiz(mContext, this.dataRefreshListener);
    }

    /**
     * RecyclerView的item点击监听的set方法
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelect(int index)
    {
        // Stores the index without notifying RecyclerView, so the caller must refresh the list for
        // the highlight to move.
        this.select = index;
    }

    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<UserDevInfo> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerviewGwListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gw_list_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Applies the autolayout library's screen-based scaling to the inflated row's dimensions.
        AutoUtils.autoSize(view);
        return holder;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerviewGwListAdapter.ViewHolder holder, int position) {
        // Reads datas at click time, using the position captured at bind time, and does nothing
        // when no click listener is registered.
        holder.gw_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(v,position,datas.get(position).getDevIotId());
                }
            }
        });
        UserDevInfo info = datas.get(position);
        // Requires each entry to have at least one lock record; an empty list throws
        // IndexOutOfBoundsException here before the null check below.
        String nickName =datas.get(position).getLockDevInfos().get(0).getNickName();
        if (info != null) {
            if (!TimeUtils.isNotEmpty(nickName)) {
                if (datas.get(position).getLockDevInfos().get(0).getProductKey().equals("a1cjtElFNfY")){
                    // Takes the last four characters of the device name. For example, "GW00A1B2"
                    // gives "A1B2". Names shorter than four characters throw
                    // StringIndexOutOfBoundsException, and unmatched product keys leave the
                    // recycled label unchanged.
                    String sn = info.getDeviceName().substring(info.getDeviceName().length()-4);
                    holder.gw_name.setText(mContext.getString(R.string.host)+sn);
                }else if (datas.get(position).getLockDevInfos().get(0).getProductKey().equals("a1mnp0HNHE7")){
                    String sn = info.getDeviceName().substring(info.getDeviceName().length()-4);
                    holder.gw_name.setText(mContext.getString(R.string.wifi_lock)+sn);
                }else if (datas.get(position).getLockDevInfos().get(0).getProductKey().equals("a1bongXu73h")){
                    String sn = info.getDeviceName().substring(info.getDeviceName().length()-4);
                    holder.gw_name.setText(mContext.getString(R.string.wifi_lock)+sn);
                }
            }else {
                holder.gw_name.setText(nickName);
            }
        }
        // Both styles are set on every bind because holders are recycled, so a row that was once
        // selected must be reset to grey.
        if (select==position){
            Log.e(TAG, "onCommand:position "+position );
            holder.gw_name.setTextColor(Color.BLACK);
            holder.gw_underline.setVisibility(View.VISIBLE);
        }else {
            holder.gw_name.setTextColor(mContext.getResources().getColor(R.color.color_888888));
            holder.gw_underline.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow list slots rather than devices.
        return position;
    }

        /**
         * Holds the name label and the underline view that marks the selected row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
        TextView gw_name;
        TextView gw_underline;
        ViewHolder(View itemView) {
            super(itemView);
            gw_name = itemView.findViewById(R.id.gw_name);
            gw_underline = itemView.findViewById(R.id.gw_underline);
        }
    }

    /**
     * ----------自定义RecyclerView的item的点击监听的实现-------------------
     */
    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private String data;
        public MyOnClickListener(int position, String data){
            this.position = position;
            this.data = data;
        }
        @Override
        public void onClick(View v) {
            // 通过回调接口的onItemClick()方法来实现
            onItemClickListener.onItemClick(v, position, data);
        }
    }
    /**
     * ----------自定义RecyclerView的item的点击监听接口-------------------
     */
    public interface OnItemClickListener{
        /**
         * For bound rows, data is the entry's devIotId.
         */
        void onItemClick(View view, int pos, String data);
    }

    /**
     * ----------自定义RecyclerView的item的长按点击监听接口-------------------
     */
    public interface OnItemLongClickListener{
        /**
         * Same signature as the click callback, with the view, its position and a data string.
         */
        void onItemLongClick(View view, int pos, String data);
    }


}
