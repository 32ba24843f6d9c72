/*
 * Callback for an item click with its view, data and position.
 */
package com.lorrevel.zigbeelock.adapter;

import android.view.View;

public interface ItemOnClickListener {
    public void onClick(View view, Object data, int position);
}
