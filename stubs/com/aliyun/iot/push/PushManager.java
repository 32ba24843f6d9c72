// Stand-in for the Aliyun IoT SDK's push manager: init registers the phone with the push service (CloudPushService);
// bindUser ties the push device id to the signed-in account.
package com.aliyun.iot.push;

import android.app.Application;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String boundIdentity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        PushServiceFactory.init(application);
        PushServiceFactory.getCloudPushService().register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    public void bindUser() {
        if (PushServiceFactory.getCloudPushService().getDeviceId() != null && LoginBusiness.isLogin()) {
            boundIdentity = LoginBusiness.getUserInfo().openId;
        }
    }
}
