/*
 * Lists share records, each showing a formatted share time, the share mode and the password, and
 * lets a row slide sideways to reveal a delete area whose tap goes to listener. Attaching to a
 * RecyclerView creates an ItemSlideHelper with this adapter as its callback and registers it as a
 * touch listener, and detaching removes it again. The helper calls back into getHorizontalRange,
 * getChildViewHolder and findTargetView, which use mRecyclerView, so they work only after
 * onAttachedToRecyclerView. locaType chooses how the password text is written.
 */
package com.lorrevel.zigbeelock.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.bean.RecordBean
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ShareRecordAdapter(val context: Context, var locaType: Int) : RecyclerView.Adapter<ShareRecordAdapter.RecordViewHolder>(), ItemSlideHelper.Callback {

    var listener: ItemOnClickListener? = null
    var data: MutableList<RecordBean> = ArrayList()
        set(value) {
            // Copies value first, so that assigning the adapter's own list, which clear() would
            // empty, still keeps its items.
            val items = ArrayList(value)
            (field as MutableList<RecordBean>).clear()
            (field as MutableList<RecordBean>).addAll(items)
            notifyDataSetChanged()
        }

    @SuppressLint("SimpleDateFormat")
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private var itemSlideHelper: ItemSlideHelper? = null

    /**
     * Set in onAttachedToRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        itemSlideHelper = ItemSlideHelper(recyclerView.context, this)
        mRecyclerView.addOnItemTouchListener(itemSlideHelper!!)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        itemSlideHelper?.let { recyclerView.removeOnItemTouchListener(it) }
        itemSlideHelper = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_record, parent, false)
        return RecordViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecordViewHolder, position: Int) {
        viewHolder.tvTime.text = longToDateString(data[position].shareTime)
        viewHolder.tvMode.text = context.getString(R.string.pass) + "\t" + data[viewHolder.adapterPosition].shareMode + "\t" + context.getString(R.string.ps_share)
        // For locaType 262183 a password 1234 shows as label:0#1234#, and otherwise as label:1234.
        if (locaType == 262183) {
            viewHolder.tvContent.text = context.getString(R.string.key_type_password) + ":0#" + data[viewHolder.adapterPosition].password + "#"
        } else {
            viewHolder.tvContent.text = context.getString(R.string.key_type_password) + ":" + data[viewHolder.adapterPosition].password
        }

        viewHolder.clDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reads adapterPosition at tap time rather than the bound position, so the
                // callback follows rows that have moved since binding.
                listener?.onClick(view, data[viewHolder.adapterPosition], viewHolder.adapterPosition)
            }

        })
    }

    private fun longToDateString(longTime: Long): String {
        val date = Date(longTime)
        return sdf.format(date)
    }

    override fun getHorizontalRange(holder: RecyclerView.ViewHolder?): Int {
        // The slide distance is the declared layout width of the row root's second child; the row
        // slides at most this far.
        return (holder!!.itemView as ViewGroup).getChildAt(1).layoutParams.width
    }

    override fun getChildViewHolder(childView: View?): RecyclerView.ViewHolder {
        // Maps a touched child view back to its holder for the slide helper.
        return mRecyclerView.getChildViewHolder(childView!!)
    }

    override fun findTargetView(x: Float, y: Float): View? {
        // Returns null when no row lies under the touch point.
        return mRecyclerView.findChildViewUnder(x, y)
    }

    inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView = itemView.findViewById(R.id.tv_share_time)
        var tvMode: TextView = itemView.findViewById(R.id.tv_share_mode)
        var tvContent: TextView = itemView.findViewById(R.id.tv_content)
        var clDelete: ConstraintLayout = itemView.findViewById(R.id.cl_share_record_delete)

    }
}
