/*
 * Shows a popup with three image buttons, each reporting a key type code to an optional listener:
 * 1 fingerprint, 2 password, 3 card.
 */
package com.lorrevel.zigbeelock.dialogs

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.lorrevel.zigbeelock.R

class AddkeyPopWindwo(context: Context?) : PopupWindow(context) {

    private val TAG = "AddkeyPopWindwo"
    /**
     * The listener is set after construction. Taps made while it is null do nothing.
     */
    var listener: SelectKeyTypeListener? = null
    var context: Context? = null

    init {
        this.context = context
        //设置 View
        var view = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_add_key, null)
        var ivPs = view.findViewById<ImageView>(R.id.iv_ps)
        var ivZhiwen = view.findViewById<ImageView>(R.id.iv_zhiwen)
        var ivCard = view.findViewById<ImageView>(R.id.iv_card)

        // Measuring with unspecified specs gives the layout's natural height, which is only logged
        // here.
        view.measure(0, 0)
        Log.d(TAG, ": ${view.measuredHeight}")
        ivZhiwen.setOnClickListener {
            listener?.onSelect(1)//指纹
        }
        ivPs.setOnClickListener {
            listener?.onSelect(2)//密码
        }
        ivCard.setOnClickListener {
            listener?.onSelect(3)//门卡
        }
        setContentView(view)
    }


    /**
     * This only delegates to the superclass.
     */
    override fun setContentView(contentView: View?) {
        super.setContentView(contentView)
    }

    interface SelectKeyTypeListener {
        fun onSelect(keyType: Int)
    }

}
