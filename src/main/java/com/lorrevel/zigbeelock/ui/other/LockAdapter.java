/*
 * Binds a list of CommDevInfo entries to row views that show each device's name and getIotId
 * value, and serves as the inner adapter of each DevAdapter row. Data arrives through setmDatas,
 * and rows are recycled through a NestViewHolder kept as the view tag.
 */
package com.lorrevel.zigbeelock.ui.other;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CommDevInfo;

import java.util.List;

public class LockAdapter extends BaseAdapter {
    private List<CommDevInfo> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private static final String TAG = "LockAdapter";

    public LockAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference without notifying observers, so callers follow it with
     * notifyDataSetChanged.
     */
    public void setmDatas(List<CommDevInfo> mDatas){
        this.mDatas = mDatas;
    }
    @Override
    public int getCount() {
        // A null list reports zero items, so the row's inner list is empty until data is set.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas==null?null:mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NestViewHolder nestViewHolder=null;
        Log.d(TAG, "mDatas==" + mDatas.size());
       // Passing false attaches nothing to the parent, which the list view does itself, while
       // still using the parent for layout parameters.
       if (convertView==null){
            convertView=mInflater.inflate(R.layout.lock_list_adapter,parent,false);
            nestViewHolder=new NestViewHolder();
           nestViewHolder.nameTv=(TextView)convertView.findViewById(R.id.dev_name);
           nestViewHolder.iotIdTv=(TextView)convertView.findViewById(R.id.dev_iotid);
           convertView.setTag(nestViewHolder);
        }else {
           nestViewHolder=(NestViewHolder) convertView.getTag();
       }
       // Both text fields are set on every bind, so a recycled view is fully overwritten with the
       // item at this position.
       CommDevInfo info=mDatas.get(position);
       nestViewHolder.nameTv.setText(info.getDeviceName());
       nestViewHolder.iotIdTv.setText(info.getIotId());
        return convertView;
    }

    static class NestViewHolder{
        TextView nameTv;
        TextView iotIdTv;
        ImageView nestIv;
    }
}
