/*
 * Backs a grid of city names with a plain string array. setDatas swaps the array and asks the grid
 * to redraw; HotCityAdapter changes only the cell layout, through getLayoutId.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;

/**
 * Grid of the cities the user picked before, one name per cell.
 */
public class CommonUseCityAdapter extends BaseAdapter {
    private final Context context;
    private String[] datas = new String[0];

    public CommonUseCityAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(String[] datas) {
        // Null becomes an empty array, so getCount, getItem and getView never read a null array.
        this.datas = datas == null ? new String[0] : datas;
        notifyDataSetChanged();
    }

    protected int getLayoutId() {
        return R.layout.item_common_use_city;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, and a new one is inflated only when the grid has none to reuse. The
        // layout's root must be a TextView for the cast below.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ((TextView) convertView).setText(datas[position]);
        return convertView;
    }
}
