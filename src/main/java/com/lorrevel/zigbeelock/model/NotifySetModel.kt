/*
 * Wraps the notification-settings requests: listing a device's alarm notices, turning all of its
 * notices on or off, and turning one event's notice on or off. Each method builds a parameter map
 * and passes it to HttpUtils.request with version 1.0.5, the context held by the model and the
 * caller's callback.
 */
package com.lorrevel.zigbeelock.model

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.lorrevel.zigbeelock.biz.HttpUtils
import com.lorrevel.zigbeelock.listener.ALiHttpHelper

import java.util.HashMap

class NotifySetModel(val context: Context) {
    private val serviceVersion = "1.0.2"

    /** 报警消息列表 */
    fun getDevAlarmList(iotld: String, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        // The iotld argument is sent under the iotId key.
        params["iotId"] = iotld
        HttpUtils.request("/message/center/device/notice/list", "1.0.5", params, context, callback)
    }

    /** 全局开关 */
    fun setGlobal(iotId: String, noticeEnabled: Boolean, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["iotId"] = iotId
        params["noticeEnabled"] = noticeEnabled
        HttpUtils.request("/message/center/device/global/notice/set", "1.0.5", params, context, callback)
    }

    /** 设备报警 */
    fun setDeviceAlam(iotId: String, eventId: String, noticeEnabled: Boolean, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["iotId"] = iotId
        params["eventId"] = eventId
        params["noticeEnabled"] = noticeEnabled
        // Logs the whole parameter map, including eventId and the requested flag, before the
        // request goes out.
        LogUtils.d("NotifySetModel", params)
        HttpUtils.request("/message/center/device/notice/set", "1.0.5", params, context, callback)
    }

}
