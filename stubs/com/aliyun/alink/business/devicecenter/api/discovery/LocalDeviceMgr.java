// Stand-in for the Aliyun device-center's local device manager: discovery lists the devices that are switched on
// (IoTCloud.nearby), those on the network and those waiting to be provisioned; getDeviceToken reads the bind token a
// provisioned device got from the cloud. Answers on the main thread.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, final IDiscoveryListener listener) {
        main.post(() -> {
            for (DeviceInfo d : devices(true)) {
                listener.onLocalDeviceFound(d);
            }
            List<DeviceInfo> enrollees = devices(false);
            if (!enrollees.isEmpty()) {
                listener.onEnrolleeDeviceFound(enrollees);
            }
        });
    }

    public void stopDiscovery() {
        main.removeCallbacksAndMessages(null);
    }

    public void getDeviceToken(Context context, String productKey, String deviceName, int timeoutMs, IOnDeviceTokenGetListener listener) {
        getDeviceToken(productKey, deviceName, timeoutMs, listener);
    }

    public void getDeviceToken(final String productKey, final String deviceName, int timeoutMs, final IOnDeviceTokenGetListener listener) {
        main.post(() -> {
            String token = IoTCloud.get().tokenOf(productKey, deviceName);
            if (token != null) {
                listener.onSuccess(token);
            } else {
                listener.onFail("device " + deviceName + " is not on the network");
            }
        });
    }

    private static List<DeviceInfo> devices(boolean online) {
        List<DeviceInfo> list = new ArrayList<>();
        for (String[] pkDn : IoTCloud.get().nearby(online)) {
            DeviceInfo d = new DeviceInfo();
            d.productKey = pkDn[0];
            d.deviceName = pkDn[1];
            list.add(d);
        }
        return list;
    }
}
