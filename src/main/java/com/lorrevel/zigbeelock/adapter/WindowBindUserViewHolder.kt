/*
 * Holds the avatar, name and container views looked up once from a bound-user item layout, so a
 * RecyclerView adapter can fill each row without repeated lookups.
 */
package com.lorrevel.zigbeelock.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrevel.zigbeelock.R

class WindowBindUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each lookup runs once, when the holder is created, and is reused for every item bound to it.
     */
    val ivHead = itemView.findViewById<ImageView>(R.id.iv_user_head)
    val tvName = itemView.findViewById<TextView>(R.id.tv_user_name)
    val llUser = itemView.findViewById<LinearLayout>(R.id.ll_user)


}
