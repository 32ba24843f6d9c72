/*
 * Presenter for a lock key's time limits, permissions and binding to a user. Each request copies
 * the key's lockUserId and lockUserType from FilterKey into the call, sends it through
 * UserManagerBiz with the attached activity as Context, and only bind and unbind report success to
 * the view on code 200. Every request routes its failure to showFailure, which toasts the
 * exception text on the main looper. The remaining helpers do no I/O: they compare "HH:mm" times
 * and "yyyy/MM/dd" dates, and pick the latest end time from a dayparting list.
 */
package com.lorrevel.zigbeelock.contract

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.lorrevel.zigbeelock.bean.DaypartingBean
import com.lorrevel.zigbeelock.bean.FilterKey
import com.lorrevel.zigbeelock.bean.InventedUser
import com.lorrevel.zigbeelock.bean.KeyTimeLimitationParam
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam
import com.lorrevel.zigbeelock.biz.UserManagerBiz
import com.lorrevel.zigbeelock.listener.ALiHttpHelper
import com.lorrevel.zigbeelock.utils.SharepUtils
import java.text.ParseException
import java.text.SimpleDateFormat

class TimeFrameContract {
    private val bar = 1

    class Presenter() : BasePresenter<TimeFrameView>() {
        fun reviewTime() {
        }

        fun reviewDate() {
        }

        fun getKeyTimeFrame(filterKey: FilterKey) {
            // The query carries only the key's identity; no time range is sent.
            var keyTimeLimitationParam = KeyTimeLimitationParam()
            keyTimeLimitationParam.keyID = filterKey.lockUserId
            keyTimeLimitationParam.lockType = filterKey.lockUserType

            UserManagerBiz.getKeyDayparting(
                keyTimeLimitationParam,
                mActivity as Context,
                object : ALiHttpHelper.ALiHttpCallback {
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest, response: IoTResponse) {
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest, e: Exception) {
                        showFailure(e)
                    }
                })

        }

        fun setKeyTimeFrame(key: FilterKey, param: SetKeyTimeLimitationParam) {
            // The caller's param object is changed in place, overwriting any keyID and lockType it
            // already held.
            param.keyID = key.lockUserId
            param.lockType = key.lockUserType

            UserManagerBiz.setKeyTimeLimitation(param, mActivity as Context, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpSuccess(ioTRequest: IoTRequest, response: IoTResponse) {
                    response.code
                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest, e: Exception) {
                    showFailure(e)
                }
            })
        }

        fun setKeyPermission(key: FilterKey, schedulPermActionSet: Int) {
            // schedulPermActionSet is passed through unchanged, so its meaning is whatever
            // UserManagerBiz expects.
            UserManagerBiz.setKeyPermission(key.lockUserId, key.lockUserType, schedulPermActionSet, mActivity as Context, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpSuccess(ioTRequest: IoTRequest, response: IoTResponse) {

                }

                override fun ALiHttpFailed(ioTRequest: IoTRequest, e: Exception) {
                    showFailure(e)
                }
            })
        }

        /** Tells the user, on the main thread, that a request failed. */
        private fun showFailure(e: Exception) {
            // Posting to the main looper lets a callback on any thread show the toast; as? skips
            // it when mActivity is not a Context.
            Handler(Looper.getMainLooper()).post {
                (mActivity as? Context)?.let {
                    Toast.makeText(it, e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * 解绑密码
         */
        fun unBindKey(user: InventedUser, key: FilterKey) {
            UserManagerBiz.unBindKey(user.userId, key.lockUserId, key.lockUserType,
                SharepUtils.getInstance().loadIotId(),mActivity as Context,object :ALiHttpHelper.ALiHttpCallback{
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest, response: IoTResponse) {
                        if (response.code==200){
                            view?.unBindSuccess()
                        }
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest, e: Exception) {
                        showFailure(e)
                    }
                })
        }

        /**
         * Returns the latest endTime. Example: ends "08:00", "17:30", "12:00" sort to "17:30"
         * last. Parsing only hour and minute puts every value on the same day, so the millisecond
         * values order correctly. The list must be non-empty, because last() throws
         * NoSuchElementException. An unparsable endTime throws ParseException out of sortedBy,
         * since nothing here catches it.
         */
        fun filterLagTime(list: List<DaypartingBean>):String{
            val sdf=SimpleDateFormat("HH:mm")
            val lastData= list.sortedBy {
               sdf.parse(it.endTime).time
            }.last()
            return lastData.endTime
        }

        /**
         * 绑定密码
         */
        fun bindKey(user: InventedUser, key: FilterKey) {

            // Unlike unBindKey, binding also sends the key's lockUserPermType.
            UserManagerBiz.bindKey(user.userId, key.lockUserId, key.lockUserType,
                key.lockUserPermType,SharepUtils.getInstance().loadIotId(),mActivity as Context,object :ALiHttpHelper.ALiHttpCallback{
                    override fun ALiHttpSuccess(ioTRequest: IoTRequest, response: IoTResponse) {
                        if (response.code==200){
                            view?.bindSuccess()
                        }
                    }

                    override fun ALiHttpFailed(ioTRequest: IoTRequest, e: Exception) {
                        showFailure(e)
                    }
                })

        }


        /**
         * Strict check with no wrap past midnight. "09:00" to "18:30" gives true, "09:00" to
         * "09:00" gives false, and "22:00" to "06:00" gives false because both parse onto the same
         * day. An unparsable string also gives false.
         */
        fun compareTime(startTime: String, endTime: String):Boolean {
            val sdf = SimpleDateFormat("HH:mm");

            try {
                val startData=sdf.parse(startTime)
                val endData=sdf.parse(endTime)
                if (endData.time<startData.time){
                    return false
                }else if (endData.time==startData.time){
                    return false
                }else if (endData.time>startData.time){
                    return true
                }
            }catch (e:ParseException){
                e.printStackTrace()
            }

            // Reached only after a ParseException, since the three branches above cover every
            // ordering.
            return false
        }
        /**
         * Inclusive check, unlike compareTime: an end date on the same day as the start date
         * returns true.
         */
        fun compareDate(startDate: String, endDate: String): Boolean {
            // The pattern has no time part, so two strings for the same day parse to equal
            // millisecond values.
            val sdf = SimpleDateFormat("yyyy/MM/dd");

            try {
                val startDate=sdf.parse(startDate)
                val endData=sdf.parse(endDate)
                if (endData.time<startDate.time){
                    return false
                }else if (endData.time==startDate.time){
                    return true
                }else if (endData.time>startDate.time){
                    return true
                }
            }catch (e:ParseException){
                e.printStackTrace()
            }

            return false
        }

        /**
         * Returns 1 when endDate is before startDate or a date can't be parsed,
         * 2 when both are the same day, 3 when endDate is after startDate.
         */
        fun compareDate2(startDate: String, endDate: String):Int {
            // Same parsing as compareDate, but the result distinguishes same-day from later
            // instead of folding both into true.
            val sdf = SimpleDateFormat("yyyy/MM/dd");
            try {
                val startDate=sdf.parse(startDate)
                val endData=sdf.parse(endDate)
                if (endData.time<startDate.time){
                    return 1
                }else if (endData.time==startDate.time){
                    return 2
                }else if (endData.time>startDate.time){
                    return 3
                }
            }catch (e:ParseException){
                e.printStackTrace()
            }

            return 1
        }
    }


    interface TimeFrameView : IContract.IView {
        fun bindSuccess()
        fun unBindSuccess()
    }
}
