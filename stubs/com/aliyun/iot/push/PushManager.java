// Stand-in for the Aliyun IoT push component: init registers the cloud push service (which
// gives the device id); bindUser remembers that the signed-in user is bound to this device.
package com.aliyun.iot.push;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private String boundDeviceId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        PushServiceFactory.getCloudPushService().register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "push registered, device id " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Binds nothing while the push service has no device id.
     */
    public synchronized void bindUser() {
        boundDeviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        Log.d(TAG, "bindUser, device id " + boundDeviceId);
    }

    /** The push device id the user is bound to, or null. */
    public synchronized String getBoundDeviceId() {
        return boundDeviceId;
    }
}
