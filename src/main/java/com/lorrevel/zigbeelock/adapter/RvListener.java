/*
 * Callback for a RecyclerView item click that receives the clicked view's id and the item's
 * position.
 */
package com.lorrevel.zigbeelock.adapter;

/**
 * 描述：recyclerview item点击事件接口
 */

public interface RvListener {

    void onItemClick(int id, int position);
}
