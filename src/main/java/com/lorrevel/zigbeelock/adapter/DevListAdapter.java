/*
 * Supplies device-list rows by inflating a fresh list_dev_device view on every call, without
 * reusing convertView or binding any GwDevInfo.
 */
package com.lorrevel.zigbeelock.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.GwDevInfo;

/**
 * 设备列表
 */
public class DevListAdapter extends BaseListAdapter<GwDevInfo> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.list_dev_device, null);
        return view;
    }
}
