/*
 * Presenter for creating a virtual user and then binding a lock key to it. createUser sends a
 * fixed set of user attributes through UserManagerBiz. It parses the returned data into an
 * InventedUser, keeps it in inventedUser and passes it to the view. bindKey links a FilterKey to a
 * user id together with the stored device iotId. Results and failure toasts go to the UI thread
 * through mActivity, only while a view is attached.
 */
package com.lorrevel.zigbeelock.contract;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.ArrayList;
import java.util.List;

public class NewUserContract {

    private static final String TAG = "NewUserContract";

    public interface  NewUserView extends IContract.IView{

        void createSuccess(InventedUser user);

        void bindSuccess();
    }

    public static class Presenter extends BasePresenter<NewUserView> {


        /**
         * Set only by a successful createUser response; it stays null until then and is replaced
         * on each later success.
         */
        InventedUser inventedUser;

        public InventedUser getInventedUser() {
            return inventedUser;
        }

        /**
         * 创建用户
         * @param userName
         */
        public void createUser(String userName,String userHead) {
            // Attributes are sent as key/value pairs in this order: name, displayName, avatar,
            // birthday.
            List<InventedUserAttr> list = new ArrayList<>();
            InventedUserAttr inventedUserAttr = new InventedUserAttr();
            inventedUserAttr.setAttrValue(userName);
            inventedUserAttr.setAttrKey("name");
            list.add(inventedUserAttr);


            InventedUserAttr displayName = new InventedUserAttr();
            // displayName is always sent as an empty string, whatever userName is.
            displayName.setAttrValue("");
            displayName.setAttrKey("displayName");
            list.add(displayName);

            InventedUserAttr avatar = new InventedUserAttr();
            avatar.setAttrValue(userHead);
            avatar.setAttrKey("avatar");
            list.add(avatar);

            InventedUserAttr age = new InventedUserAttr();
            // birthday holds the creation moment as a decimal millisecond timestamp string, not a
            // user-entered date.
            age.setAttrValue(String.valueOf(System.currentTimeMillis()));
            age.setAttrKey("birthday");
            list.add(age);
            UserManagerBiz.createUser(list, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                    if (aLiResponse.getCode() == 200) {

                        Log.v("cjh","createUser->ALiHttpSuccess"+aLiResponse.getData().toString());

                        Log.d(TAG, "ALiHttpSuccess: "+aLiResponse.getData().toString());
                        //创建用户成功
                        inventedUser = JSON.parseObject(aLiResponse.getData().toString(), InventedUser.class);
                        // A non-200 code leaves inventedUser unchanged and makes no view call.
                        if(view!=null){
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.createSuccess(inventedUser);
                                }
                            });
                        }
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {
                    Log.e(TAG, "createUser->ALiHttpFailed", e);
                    if(view!=null){
                        // The exception's toString() text is shown to the user as a short toast.
                        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show());
                    }
                }
            });
        }

        public void bindKey(String userId, FilterKey key) {
            // The key id, type and permission type come from the FilterKey, and the device id is
            // the iotId saved in SharepUtils.
            UserManagerBiz.bindKey(userId, key.getLockUserId(), key.getLockUserType(), key.getLockUserPermType(),
                    SharepUtils.getInstance().loadIotId(), mActivity, new ALiHttpHelper.ALiHttpCallback() {
                        @Override
                        public void ALiHttpFailed(IoTRequest aLiRequest, Exception e) {
                            Log.e(TAG, "bindKey->ALiHttpFailed", e);
                            if(view!=null){
                                mActivity.runOnUiThread(() -> Toast.makeText(mActivity, e.toString(), Toast.LENGTH_SHORT).show());
                            }
                        }

                        @Override
                        public void ALiHttpSuccess(IoTRequest aLiRequest, IoTResponse aLiResponse) {
                            Log.d("aaa", "ALiHttpSuccess: ");
                            if (aLiResponse.getCode() == 200) {
                                if(view!=null){
                                    // A success toast is shown before bindSuccess, in the same
                                    // UI-thread task.
                                    mActivity.runOnUiThread(()->{
                                        Toast.makeText(mActivity,mActivity.getString(R.string.successful_operation),Toast.LENGTH_SHORT).show();
                                        view.bindSuccess();
                                    });
                                }
                            } else {
                                // A non-200 response is only logged, and the view receives no
                                // callback.
                                Log.e(TAG, "ALiHttpSuccess: " + "操作失败");

                            }
                        }
                    });
        }
    }
}
