// Stand-in for the Alibaba push SDK's entry point: no push server is reached; register gives
// the device a random id that it keeps, and the channel switch is a flag that needs it.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final PushService SERVICE = new PushService();
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The same service before and after init; it registers only after init.
     */
    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class PushService implements CloudPushService {
        private String deviceId;
        private boolean channelOn;

        @Override
        public synchronized void register(Context context, CommonCallback callback) {
            if (appContext == null) {
                callback.onFailed("NOT_INIT", "PushServiceFactory.init has not been called");
                return;
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                channelOn = true;
            }
            callback.onSuccess(deviceId);
        }

        /**
         * Null until registered.
         */
        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            setChannel(true, callback);
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            setChannel(false, callback);
        }

        @Override
        public synchronized void checkPushChannelStatus(CommonCallback callback) {
            callback.onSuccess(channelOn ? "on" : "off");
        }

        private synchronized void setChannel(boolean on, CommonCallback callback) {
            if (deviceId == null) {
                callback.onFailed("NOT_REGISTERED", "the push service is not registered");
                return;
            }
            channelOn = on;
            callback.onSuccess(String.valueOf(channelOn));
        }
    }
}
