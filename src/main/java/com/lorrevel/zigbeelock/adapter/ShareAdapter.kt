/*
 * Lists share platforms by name, with an icon chosen from each PlatformBean's type, and forwards a
 * tap on a row to listener with that bean and its position. The list is replaced by assigning
 * platformList, which refills the adapter's own list and redraws all rows.
 */
package com.lorrevel.zigbeelock.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.bean.PlatformBean
import java.util.ArrayList

class ShareAdapter(val context: Context) : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {

    var listener: ItemOnClickListener? = null

    /**
     * The setter empties and refills the list created here instead of keeping the assigned one, so
     * the adapter owns its contents.
     */
    var platformList: List<PlatformBean> = ArrayList()
        set(value) {
            (field as MutableList<PlatformBean>).clear()
            (field as MutableList<PlatformBean>).addAll(value)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)
        return ShareViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return platformList.size
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        holder.tvName.text = platformList[position].name
        // Types 1 to 5 map to fixed icons; any other type sets no image, so a recycled row keeps
        // the icon from the item it showed before.
        when (platformList[position].type) {
            1 -> holder.ivIcon.setImageResource(R.drawable.qq)
            2 -> holder.ivIcon.setImageResource(R.drawable.wechat)
            3 -> holder.ivIcon.setImageResource(R.drawable.duanxin_2)
            4 -> holder.ivIcon.setImageResource(R.drawable.whatsapp)
            5 -> holder.ivIcon.setImageResource(R.drawable.ding)
        }
        holder.cl_share_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reads the bean at the position captured when this row was bound.
                listener?.onClick(view, platformList[position], position)
            }

        })
    }

    class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_share_icon)
        val tvName = itemView.findViewById<TextView>(R.id.tv_share_platform)
        val cl_share_item = itemView.findViewById<ConstraintLayout>(R.id.cl_share_item)

    }
}
