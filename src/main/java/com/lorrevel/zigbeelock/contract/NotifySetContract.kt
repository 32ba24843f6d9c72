/*
 * Presenter for a device's notification settings. It sends a global switch, a per-event switch and
 * an alarm-list query through NotifySetModel, then reports results to NotifySetView. The model is
 * built in attch from the attached activity, so attch must run before any request method, because
 * the lateinit field is unset until then. Each success callback acts only on a non-null response
 * with code 200. It reaches the view through runOnUiThread, so the view is only touched on the UI
 * thread.
 */
package com.lorrevel.zigbeelock.contract

import android.content.Context
import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.blankj.utilcode.util.LogUtils
import com.lorrevel.zigbeelock.bean.DevNoticeListBean
import com.lorrevel.zigbeelock.listener.ALiHttpHelper
import com.lorrevel.zigbeelock.model.NotifySetModel

class NotifySetContract {
    class Presenter() : BasePresenter<NotifySetView>() {


        /**
         * Assigned once per attch; reading it before attch throws
         * UninitializedPropertyAccessException.
         */
        lateinit var model:NotifySetModel
        override fun attch(view: IContract.IView?) {
            super.attch(view)
            // The attached activity serves as the Context for the model's requests.
            model= NotifySetModel(mActivity as Context)
        }

        fun setGlobal(iotId: String, noticeEnabled: Boolean) {
            model.setGlobal(iotId,noticeEnabled,object :ALiHttpHelper.ALiHttpCallback{
                override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                    if (response!=null)
                    // Any non-200 code is ignored, so the view hears nothing for a rejected
                    // change.
                    if (response.code==200){
                       mActivity.runOnUiThread { view?.setGlobalSuccess() }
                    }
                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                }
            })
        }

        fun setDeviceAlam(iotId: String, eventId: String, noticeEnabled: Boolean) {
            model.setDeviceAlam(iotId,eventId,noticeEnabled,object :ALiHttpHelper.ALiHttpCallback{
                override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                    if (response!=null)
                        if (response.code==200){
                            mActivity.runOnUiThread { view?.setSuccess() }
                        }
                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                }
            })
        }

        fun getDevAlarmList(iotld: String) {
            model.getDevAlarmList(iotld,object :ALiHttpHelper.ALiHttpCallback{
                override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                    // One guard drops a null response, a non-200 code and a missing payload alike,
                    // so parsing never sees null data.
                    if (response == null || response.code != 200 || response.data == null) return
                    // The payload's string form is parsed as a JSON array into DevNoticeListBean
                    // items; an empty array gives an empty list, which is still passed to the
                    // view.
                    val alarmList = JSON.parseArray(response.data.toString(), DevNoticeListBean::class.java)
                    LogUtils.d("NotifySetContract",alarmList)
                        // 主线程更新UI
                    view?.let {
                        // view is checked once here and read again inside the posted block.
                        mActivity.runOnUiThread {
                            view.success(alarmList)
                        }
                    }
                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                }
            })
        }


    }


    interface NotifySetView: IContract.IView {
        fun setGlobalSuccess()
        fun setSuccess()
        fun success(alarmList: List<DevNoticeListBean>)
    }
}
