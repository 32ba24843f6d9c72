/*
 * Shows users as rows with an avatar and a name. A user without a userId gets the default avatar
 * and a fixed not-bound label; otherwise the name and avatar come from its attribute list. A tap
 * on a row passes that user and its position to listener. Avatars are drawables looked up at bind
 * time by resource name in the app's package.
 */
package com.lorrevel.zigbeelock.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.bean.InventedUser
import java.util.ArrayList

class WindowBindUserAdapter(val context: Context) : RecyclerView.Adapter<WindowBindUserViewHolder>() {

    var listener: ItemOnClickListener? = null

    /**
     * Assigning copies items into the adapter's own list and refreshes the rows.
     */
    var data: List<InventedUser> = ArrayList()
        set(value) {
            val items = ArrayList(value)
            (field as MutableList<InventedUser>).clear()
            (field as MutableList<InventedUser>).addAll(items)
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WindowBindUserViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_wind_bind_user, parent, false)
        return WindowBindUserViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: WindowBindUserViewHolder, position: Int) {
        // Both branches set the avatar and the name before anything else, so a recycled row never
        // keeps the previous user's picture or text.
        if (data[position].userId == null){
            holder.ivHead.setImageResource(R.drawable.user_head)
            holder.tvName.text = "未绑定用户"
        }else{
            // A later attribute with the same key overwrites an earlier one; without a name
            // attribute the name is left empty.
            holder.ivHead.setImageResource(R.drawable.user_head)
            holder.tvName.text = ""
            for (attr in data[position].attrList) {
                if (attr.attrKey == "name") {
                    holder.tvName.text = attr.attrValue
                }
                if (attr.attrKey == "avatar") {
                    holder.ivHead.setImageResource(getDrawableRes(context, attr.attrValue))
                }
            }
        }


        holder.llUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                println("aaaaa")
                // Uses the position captured when this row was bound.
                listener?.onClick(view, data[position], position)
            }
        })
    }

    // Looks up a drawable resource id by its name
    private fun getDrawableRes(context: Context, name: String): Int {
        val packageName = context.packageName
        // An avatar value of user_head resolves to the same id as R.drawable.user_head;
        // getIdentifier returns 0 when no drawable has that name.
        return context.resources.getIdentifier(name, "drawable", packageName)
    }
}
