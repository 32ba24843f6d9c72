/*
 * ListView adapter that shows one theme picture per Integer in its list and a marker on one chosen
 * position. setmDatas supplies the values and setDuiResult picks the marked position. getView
 * reuses convertView through a NestViewHolder stored as the view's tag.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrevel.zigbeelock.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    private static final String TAG = "LockAdapter";
    private LayoutInflater mInflater;
    private List<Integer> mDatas;
    /**
     * Position whose marker is visible. Since positions start at 0, -1 matches none and no marker
     * shows until setDuiResult is called.
     */
    private int isDui = -1;

    public ThemeAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);

    }

    /**
     * Only stores the reference, and no notify call is made here.
     */
    public void setmDatas(List<Integer> mDatas) {
        this.mDatas = mDatas;
    }



    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only records the position, and nothing here asks the list to redraw.
     */
    public void setDuiResult(int option) {
        isDui = option;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getCount is 0 while mDatas is null, so the list view only reaches getView once a list
        // has been set.
        Log.d(TAG, "mDatas==" + mDatas.size());
        NestViewHolder nestViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.them_adapter, parent, false);
            nestViewHolder = new NestViewHolder();
            nestViewHolder.themeBg = convertView.findViewById(R.id.theme_bg3);
            nestViewHolder.devDui = convertView.findViewById(R.id.dev_dui);
            convertView.setTag(nestViewHolder);

            AutoUtils.autoSize(convertView);
        } else {
            nestViewHolder = (NestViewHolder) convertView.getTag();
        }

        // Values 0 to 3 choose one of four backgrounds. Any other value leaves the background from
        // the view's previous use, because convertView is reused.
        switch (mDatas.get(position)) {
            case 0:
                nestViewHolder.themeBg.setBackgroundResource(R.drawable.personalcenter_pic);
                break;
            case 1:
                nestViewHolder.themeBg.setBackgroundResource(R.drawable.personalcenter_pic_2);
                break;
            case 2:
                nestViewHolder.themeBg.setBackgroundResource(R.drawable.personalcenter_pic_3);
                break;
            case 3:
                nestViewHolder.themeBg.setBackgroundResource(R.drawable.personalcenter_pic_4);
                break;
            default:
                break;
        }

        // Both branches set visibility, so a reused view never carries the marker over from
        // another position.
        if (isDui == position) {
            nestViewHolder.devDui.setVisibility(View.VISIBLE);
        } else {
            nestViewHolder.devDui.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class NestViewHolder {
        ImageView devDui;
        ImageView themeBg;
    }
}
