/*
 * Pairs a view interface with a presenter that deletes or edits a virtual user through
 * UserManagerBiz and reports the result on the UI thread. Each call passes an anonymous callback
 * to UserManagerBiz. Only a response code of 200 reaches the view, and the view is read when the
 * callback runs, so a view that is gone by then is never called. An update edits the user's
 * attribute list in place before sending it, and puts the saved values back if the request fails.
 */
package com.lorrevel.zigbeelock.contract

import android.content.Context
import com.alibaba.fastjson.JSON
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest
import com.lorrevel.zigbeelock.bean.InventedUser
import com.lorrevel.zigbeelock.bean.InventedUserAttr
import com.lorrevel.zigbeelock.biz.UserManagerBiz
import com.lorrevel.zigbeelock.listener.ALiHttpHelper

class UserSetContract {
    interface UserSetView : IContract.IView {
        fun updateSuccess(user: InventedUser)
        fun deleteSuccess()

    }

    class Presenter : BasePresenter<UserSetView>() {

        fun deleteUser(user: InventedUser) {//删除权限用户
            UserManagerBiz.deleteVirtualUser(user.userId, mActivity as Context, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpSuccess(request: IoTRequest, response: IoTResponse) {
                    if (response.code == 200) {
                        // Codes other than 200, and failures, leave the view untouched.
                        view?.let { mActivity.runOnUiThread { it.deleteSuccess() } }
                    }
                }

                override fun ALiHttpFailed(request: IoTRequest, e: Exception) {
                }
            })
        }

        fun updateUser(user: InventedUser, value: String, property: String) {//更新用户信息
            // The values are saved by index so a failed request can restore them. The list must
            // keep its order and size until the callback runs.
            val oldValues = (0 until user.attrList.size).map { (user.attrList[it] as InventedUserAttr).attrValue }
            // Every attribute whose key matches gets the new value. If none match, the unchanged
            // list is still sent.
            for (i in 0 until user.attrList.size) {
                if ((user.attrList[i] as InventedUserAttr).attrKey == property) {
                    (user.attrList[i] as InventedUserAttr).attrValue = value
                }
            }
            UserManagerBiz.updateUserInfo(user.userId, 2, user.attrList, mActivity as Context, object : ALiHttpHelper.ALiHttpCallback {
                override fun ALiHttpSuccess(request: IoTRequest, response: IoTResponse) {
                    if (response.code == 200) {
                        // This shadows the parameter, so the view gets the server's parsed copy
                        // rather than the locally edited object.
                        var user = JSON.parseObject<InventedUser>(response.data.toString(), InventedUser::class.java)
                        view?.let { mActivity.runOnUiThread { it.updateSuccess(user) } }
                    }
                }

                override fun ALiHttpFailed(request: IoTRequest, e: Exception) {
                    // On failure only the old values are restored; the view is not told.
                    mActivity.runOnUiThread {
                        for (i in oldValues.indices) {
                            (user.attrList[i] as InventedUserAttr).attrValue = oldValues[i]
                        }
                    }
                }
            })
        }
    }
}
