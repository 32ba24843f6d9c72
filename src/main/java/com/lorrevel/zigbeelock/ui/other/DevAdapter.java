/*
 * Supplies rows to an Android list, one per UserDevInfo entry, where each row holds a
 * HorizontalListView filled by a LockAdapter with that entry's lock device list. The outer list is
 * handed in through setDatas, and getView passes each entry's getLockDevInfos result down to the
 * inner adapter. Rows are recycled by caching the inner list view in a holder stored as the row's
 * tag.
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
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.views.HorizontalListView;

import java.util.List;

public class DevAdapter extends BaseAdapter {
    private List<UserDevInfo> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private static final String TAG = "DevAdapter";

    public DevAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list reference and does not notify observers, so the caller must call
     * notifyDataSetChanged after replacing the data.
     */
    public void setDatas(List<UserDevInfo> mDatas){
        this.mDatas = mDatas;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list stays empty until setDatas is first called.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas==null?null:mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it follows position rather than identifying a device
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LvViewHolder lvViewHolder=null;
        Log.d(TAG, "mDatas==" + mDatas.size());
       // A new row inflates the layout and looks up the inner list once, keeping it in a holder
       // set as the tag; a recycled row reuses that holder and skips the lookup.
       if (convertView==null){
            convertView=mInflater.inflate(R.layout.dev_list_adapter,parent,false);
            lvViewHolder=new LvViewHolder();
            lvViewHolder.lv=(HorizontalListView) convertView.findViewById(R.id.dev_list_adapter_lv);
            convertView.setTag(lvViewHolder);
        }else {
           lvViewHolder=(LvViewHolder) convertView.getTag();
       }
       // Each row hosts a horizontal list of the user's lock devices
       final LockAdapter lockAdapter=new LockAdapter(mContext);
       // A new inner adapter is attached on each bind, so a recycled row never keeps the lock list
       // of the row it showed before.
       lvViewHolder.lv.setAdapter(lockAdapter);
       lockAdapter.setmDatas(mDatas.get(position).getLockDevInfos());
       // The data is set after setAdapter, so the inner list is told to redraw with the new items.
       lockAdapter.notifyDataSetChanged();
        return convertView;
    }

    static class LvViewHolder{
        TextView tv;
        HorizontalListView lv;
        ImageView iv;
    }
}
