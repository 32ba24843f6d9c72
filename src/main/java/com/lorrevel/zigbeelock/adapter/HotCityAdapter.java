package com.lorrevel.zigbeelock.adapter;

import android.content.Context;

import com.lorrevel.zigbeelock.R;

/**
 * Grid of the popular cities, in CommonUseCityAdapter's cells.
 */
public class HotCityAdapter extends CommonUseCityAdapter {

    public HotCityAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_hot_city;
    }
}
