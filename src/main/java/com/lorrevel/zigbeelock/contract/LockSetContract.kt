/*
 * Connects the lock settings screen to the cloud: the Presenter sends language, volume, unbind,
 * info and nickname requests through one LockModel and reports results to a SetView. Most requests
 * target the device id read from SharepUtils, while unbinding takes a product key and device name
 * instead. Responses arrive in ALiHttpCallback objects, and any view update or toast is posted
 * through mActivity.runOnUiThread. mActivity and view come from BasePresenter, so the presenter
 * must be attached before any method is called.
 */
package com.lorrevel.zigbeelock.contract

import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.blankj.utilcode.util.LogUtils
import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean
import com.lorrevel.zigbeelock.bean.LanguageParamBean
import com.lorrevel.zigbeelock.bean.VolumeParamBean
import com.lorrevel.zigbeelock.listener.ALiHttpHelper
import com.lorrevel.zigbeelock.model.LockModel
import com.lorrevel.zigbeelock.utils.SharepUtils

class LockSetContract {

    /**
     * The presenter calls these only after a non-null response with code 200, and it runs them on
     * the UI thread.
     */
    interface SetView : IContract.IView {
        fun languageSuccess(value: Int)
        fun volumeSuccess(value: Int)
        fun deleteSuccess()
        fun wifiLockState(state: Int)
        fun lockVersion(version: String)
        fun setNameSuccess(name: String)
    }

    class Presenter : BasePresenter<SetView>() {
        /**
         * Used only to tag the WiFi state debug log in getLockInfo.
         */
        val TAG = "LockSetContract"
        /**
         * Every cloud request in this presenter goes through this one model instance.
         */
        private val model = LockModel()


        /**
         * 初始化语言数据
         */
        fun initLanguageData(): MutableList<String> {
            // Returns a mutable copy of the resource array, so callers can change the list without
            // touching the resources.
            var stringArray =
                mActivity.resources.getStringArray(R.array.texts_below_tick_length_6)
            return stringArray.toMutableList()

        }

        /**
         * 初始化音量数据
         */
        fun initVolumeData(): MutableList<String> {
            var stringArray =
                mActivity.resources.getStringArray(R.array.texts_below_tick_length_5)
            return stringArray.toMutableList()
        }

        /**
         * 语言设置
         */
        fun setLanguage(value: Int) {
            // The bean's getter annotation sets the outgoing key, so a value of 2 is sent as
            // {"Language":2}.
            var languageParamBean = LanguageParamBean(value)
            model.setProperties(
                SharepUtils.getInstance().loadIotId(),
                languageParamBean,
                mActivity,
                object : ALiHttpHelper.ALiHttpCallback {
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                        // Only a non-null response with code 200 counts as success, and any other
                        // code produces no feedback.
                        if (response != null && response.code == 200) {
                            if (view != null)
                                mActivity.runOnUiThread {
                                }
                        }
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                        // The toast is posted to the UI thread because Toast needs the main
                        // looper, and the callback may run elsewhere.
                        mActivity.runOnUiThread {
                            Toast.makeText(mActivity, e?.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                }
            )
        }

        /**
         * 音量设置
         */
        fun setVolume(volume: Int) {
            // This is the same request shape as setLanguage under the key "Volume", but the
            // outcome is only logged and the view is never told.
            var volumeParamBean = VolumeParamBean(volume)
            model.setProperties(
                SharepUtils.getInstance().loadIotId(),
                volumeParamBean,
                mActivity,
                object : ALiHttpHelper.ALiHttpCallback {
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                        LogUtils.d("lock1",response?.code)
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                        LogUtils.d("lock1", e?.message)
                    }

                }
            )
        }

        fun setNotifycation() {
        }

        fun deleteLock(productKey: String, deviceName: String) {
            // Unbinding identifies the device by product key and device name, not by the stored
            // iot id.
            model.unBindLock(productKey, deviceName, mActivity, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                    if (response != null&&response.code==200){
                        // let captures the current view before posting, so the runnable uses the
                        // view as it was when the response arrived.
                        view?.let {
                            mActivity.runOnUiThread {
                                it.deleteSuccess()
                            }
                        }
                    }
                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                    mActivity.runOnUiThread {
                        Toast.makeText(mActivity, e?.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

        fun getLockInfo() {
            model.getLockInfo(
                SharepUtils.getInstance().loadIotId(),
                mActivity,
                object : ALiHttpHelper.ALiHttpCallback {
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                        if (response != null && response.code == 200) {
                            // Each top-level property is itself a JSON string that is parsed a
                            // second time. With fastjson, a missing key gives a null string and
                            // then a null object, which the checks below skip. For example,
                            // {"Volume":{"value":3}} yields only volumeSuccess(3).
                            var parseObject = JSON.parseObject(response.data.toString())
                            var language = parseObject.getString("Language")
                            var languageBean = JSON.parseObject(
                                language,
                                DevVolumeLanguageBean.LanguageBean::class.java
                            )

                            var volume = parseObject.getString("Volume")
                            var volumeBean = JSON.parseObject(
                                volume,
                                DevVolumeLanguageBean.VolumeBean::class.java
                            )
                            var wifistate = parseObject.getString("WifiState")
                            // WifiState and LockVersion are read as generic JSONObjects, and their
                            // "value" field is pulled out below.
                            var WifiState = JSON.parseObject(wifistate)

                            var version = parseObject.getString("LockVersion")
                            var LockVersion = JSON.parseObject(version)

                            view?.let {
                                mActivity.runOnUiThread {
                                    if (languageBean != null)
                                        it.languageSuccess(languageBean.value)
                                    if (volumeBean != null)
                                        it.volumeSuccess(volumeBean.value)
                                    if (WifiState != null) {
                                        Log.d(TAG, "ALiHttpSuccess: ${WifiState.getIntValue("value")}")
                                        // getIntValue returns 0 when "value" is absent, so a
                                        // WifiState object without it reports state 0.
                                        it.wifiLockState(WifiState.getIntValue("value"))
                                    }
                                    if (LockVersion != null) {
                                        var string = LockVersion.getString("value")
                                        // The version is passed on only when "value" exists, so an
                                        // empty LockVersion object triggers no callback.
                                        if (string != null)
                                            it.lockVersion(string)
                                    }
                                }
                            }
                        }
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                    }

                }
            )
        }

        fun setLockName(name: String) {
            // Renaming addresses the device by the stored iot id, just as the language and volume
            // settings do.
            model.setLockNickName(SharepUtils.getInstance().loadIotId(), name, mActivity, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpFailed(ioTRequest: IoTRequest?, e: Exception?) {
                    mActivity.runOnUiThread {
                        Toast.makeText(mActivity, e?.message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun ALiHttpSuccess(ioTRequest: IoTRequest?, response: IoTResponse?) {
                    if (response != null && response.code == 200) {
                        // The view is checked here and again inside the runnable, because it can
                        // be detached before the posted code runs.
                        if (view != null)
                            mActivity.runOnUiThread {
                                // The view receives the name that was requested, not a name read
                                // back from the response.
                                view?.setNameSuccess(name)
                            }
                    }
                }
            })
        }
    }


}
