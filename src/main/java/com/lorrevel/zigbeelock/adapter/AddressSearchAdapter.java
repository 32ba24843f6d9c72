/*
 * Supplies the RvAdapter base with the row layout (getLayoutId) and a holder (getHolder) that
 * writes each city's name into its row.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CityBean;

/**
 * Cities matching the search text, one name per row; a tap reports the row's position.
 */
public class AddressSearchAdapter extends RvAdapter<CityBean> {

    public AddressSearchAdapter(Context context, RvListener listener) {
        super(context, listener);
    }

    @Override
    protected RvHolder getHolder(View v, int viewType) {
        return new RvHolder<CityBean>(v, viewType, listener) {
            @Override
            public void bindHolder(CityBean city, int position) {
                ((TextView) itemView).setText(city.getName());
            }
        };
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_address_search;
    }
}
