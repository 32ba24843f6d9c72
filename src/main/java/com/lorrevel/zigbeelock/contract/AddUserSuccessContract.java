/*
 * Presenter for the screen shown after a user is added: it binds a lock key to a virtual user,
 * changes a key's permission, or unbinds the key. Each call passes the host Activity and a
 * callback to UserManagerBiz. Only a response with code 200 reaches the view, and only for bind
 * and unbind. That result is posted to the UI thread through mActivity and is skipped if the view
 * has already been detached. mActivity must be set before any call, because it is both the request
 * context and the UI-thread poster.
 */
package com.lorrevel.zigbeelock.contract;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.bean.EventsAddKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

public class AddUserSuccessContract {

    /**
     * Callbacks the presenter invokes on the UI thread after the server confirms a bind or an
     * unbind.
     */
    public interface SuccessView extends IContract.IView{
        void bindSuccess();

        /**
         * 删除该用户成功
         */
        void unbindSuccess();
    }

    public static class Presenter extends BasePresenter<SuccessView>{
        /**
         * 绑定用户
         * @param inventedUserItem
         * @param oldKey
         */
        public  void bindKey(InventedUser inventedUserItem, EventsAddKey.ValueBean oldKey) {
            UserManagerBiz.bindKey(inventedUserItem.getUserId(), oldKey.getKeyID(), oldKey.getLockType(), oldKey.getUserLimit(),
                    SharepUtils.getInstance().loadIotId(), mActivity, new ALiHttpHelper.ALiHttpCallback() {
                        // A failed request does nothing here, so the view gets no callback on
                        // failure.
                        @Override
                        public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {
                        }

                        @Override
                        public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                            // Any code other than 200 is treated like a failure: the view is not
                            // notified.
                            if (aLiResponse.getCode() == 200) {
                                //绑定成功
                                if(view!=null){
                                    // Network callbacks may arrive off the main thread, so the
                                    // view update is posted to the Activity's UI thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.bindSuccess();
                                        }
                                    });
                                }

                            }
                        }
                    });
        }

        /**
         * 修改钥匙权限
         * @param userId
         * @param keyId
         * @param type
         */
        public void modifyKeyLimit(String userId, int keyId, int type) {
            // Both callbacks are empty, so the outcome of the permission change is never reported
            // to the view.
            UserManagerBiz.setKeyPermission(userId, keyId, type, mActivity,
                    new ALiHttpHelper.ALiHttpCallback() {
                        @Override
                        public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {

                        }

                        @Override
                        public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                        }
                    });
        }

        public void unBind(InventedUser inventedUserItem, EventsAddKey.ValueBean oldKey) {
            // Takes the same inputs as bindKey except the user limit: user id, key id, lock type
            // and the saved iotId.
            UserManagerBiz.unBindKey(inventedUserItem.getUserId(), oldKey.getKeyID(), oldKey.getLockType(), SharepUtils.getInstance().loadIotId(), mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                    if(aLiResponse.getCode() == 200){
                        if(view!=null){
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.unbindSuccess();
                                }
                            });
                        }
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {

                }
            });
        }
    }
}
