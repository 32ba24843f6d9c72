/*
 * Holds the views of one check row, found once when the holder is created so binding does no
 * lookups; cl_item is the tap target the adapter listens on.
 */
package com.lorrevel.zigbeelock.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrevel.zigbeelock.R

class CheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvItem: TextView = itemView.findViewById(R.id.tv_item)
    val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)

    val cl_item: ConstraintLayout = itemView.findViewById(R.id.cl_item)
}
