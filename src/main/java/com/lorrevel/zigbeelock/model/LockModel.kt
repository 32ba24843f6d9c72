/*
 * Builds request parameters for lock operations and passes each to HttpUtils.request with an
 * endpoint path, the fixed serviceVersion and the caller's callback. These operations read and
 * write device properties, rename a lock and unbind a sub-device. No state is kept between calls,
 * so the methods can run in any order, and results come back only through the supplied
 * ALiHttpCallback.
 */
package com.lorrevel.zigbeelock.model

import android.content.Context

import com.alibaba.fastjson.JSON
import com.lorrevel.zigbeelock.biz.HttpUtils
import com.lorrevel.zigbeelock.biz.Service
import com.lorrevel.zigbeelock.listener.ALiHttpHelper

import java.util.HashMap

class LockModel {
    private val servicePath = Service.servicePath

    /**
     * Sent as the version argument with every request this class makes.
     */
    private val serviceVersion = "1.0.2"

    /** 获取门锁属性 */
    fun getLockInfo(iotId: String, context: Context, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["iotId"] = iotId
        HttpUtils.request("/thing/properties/get", serviceVersion, params, context, callback)
    }

    /** 设置门锁属性 */
    fun setProperties(iotId: String, json: Any, context: Context, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["iotId"] = iotId
        // fastjson turns the given object into a JSON tree (object or array), so items goes out as
        // structured JSON rather than as the caller's own type.
        val items = JSON.toJSON(json)
        params["items"] = items
        HttpUtils.request("/thing/properties/set", serviceVersion, params, context, callback)
    }

    /** 设置门锁昵称 */
    fun setLockNickName(iotId: String, nickName: String, context: Context, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["iotId"] = iotId
        params["nickName"] = nickName
        HttpUtils.request("/uc/setDeviceNickName", serviceVersion, params, context, callback)
    }

    /** 解绑门锁子设备 */
    fun unBindLock(productKey: String, deviceName: String, context: Context, callback: ALiHttpHelper.ALiHttpCallback) {
        val params = HashMap<String, Any>()
        params["productKey"] = productKey
        params["deviceName"] = deviceName
        HttpUtils.request("/awss/subdevice/unbind", serviceVersion, params, context, callback)
    }
}
