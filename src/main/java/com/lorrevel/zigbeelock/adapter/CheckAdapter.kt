/*
 * Shows a list of strings as rows in which only the row at index shows a check mark, and reports
 * row taps through listener. Assigning data or index redraws every row, so the selection is moved
 * by assigning a new index.
 */
package com.lorrevel.zigbeelock.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevel.zigbeelock.R
import java.util.ArrayList

class CheckAdapter(val context: Context) : RecyclerView.Adapter<CheckViewHolder>() {

    var listener: ItemOnClickListener? = null

    var data: List<String> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Position of the checked row; any value outside 0 until data.size leaves every row unchecked.
     */
    var index = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_check, parent, false)
        return CheckViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CheckViewHolder, position: Int) {
        if (position == index) {
            holder.ivCheck.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the mark's layout space, so row text stays aligned whether checked
            // or not.
            holder.ivCheck.visibility = View.INVISIBLE
        }
        holder.tvItem.text = data[position]

        holder.cl_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // No item is passed, only the position captured when this row was bound.
                listener?.onClick(view, null, position)
            }
        })
    }

}
