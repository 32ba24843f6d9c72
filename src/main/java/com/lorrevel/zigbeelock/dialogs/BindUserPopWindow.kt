/*
 * Shows a popup listing InventedUser entries in a vertical RecyclerView. Taps on items go from the
 * adapter's listener to the listener given to the constructor. The init block builds the view
 * first and only then installs it as the popup's content. setUserList hands new entries to the
 * adapter after construction.
 */
package com.lorrevel.zigbeelock.dialogs

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener
import com.lorrevel.zigbeelock.adapter.WindowBindUserAdapter
import com.lorrevel.zigbeelock.bean.InventedUser

class BindUserPopWindow(var mContext: Context, val listener : ItemOnClickListener) : PopupWindow(mContext) {
    internal var mAdapter: WindowBindUserAdapter? = null
    internal var recyclerView: RecyclerView? = null
    internal var contentView: View? = null
    internal var users: List<InventedUser>? = null

    override fun setContentView(contentView: View) {
        super.setContentView(contentView)
    }

    /**
     * The order matters here. init() must fill contentView before setContentView runs, or the !!
     * throws.
     */
    init {
        init()
        setContentView(contentView!!)
    }

    private fun init() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.window_bind_key, null)
        recyclerView = contentView!!.findViewById(R.id.rv_bind_key)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mAdapter = WindowBindUserAdapter(mContext)
        recyclerView!!.adapter = mAdapter
        // This wrapper forwards each item click unchanged, with its view, item object and
        // position, to the constructor's listener.
        mAdapter!!.listener = object  : ItemOnClickListener{
            override fun onClick(view: View?, o: Any?, i: Int) {
                println("aaaaa")
                listener?.onClick(view, o, i)
            }
        }
    }

    /**
     * users keeps the same list reference that is given to the adapter.
     */
    fun setUserList(userList: List<InventedUser>) {
        this.users = userList
        mAdapter!!.data = userList
    }
}
