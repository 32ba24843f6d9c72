// Stand-in for Alibaba mobile push's service: registering gives the phone a push device id; the push channel can be
// turned on and off. Nothing is sent from outside, so no notification ever arrives through it.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;
    private boolean channelOn;

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        channelOn = true;
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void turnOnPushChannel(CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("not_registered", "push service is not registered");
            return;
        }
        channelOn = true;
        callback.onSuccess("on");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        channelOn = false;
        callback.onSuccess("off");
    }
}
