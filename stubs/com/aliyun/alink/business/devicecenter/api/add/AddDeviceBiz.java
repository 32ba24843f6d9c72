// Stand-in for the Aliyun device-center's provisioning (giving a device the home Wi-Fi). startAddDevice checks the
// device and asks for the Wi-Fi (onProvisionPrepare); toggleProvision hands the network to a device of that product
// which is switched on and waiting (IoTCloud.provision) and reports it, or reports failure when the time runs out.
// Answers on the main thread; stopAddDevice drops what is still pending.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;

public class AddDeviceBiz implements IAddDeviceBiz {
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private IAddDeviceListener listener;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    @Override
    public void setDevice(DeviceInfo deviceInfo) {
        device = deviceInfo;
    }

    @Override
    public void setAliProvisionMode(String linkType) {
        device.linkType = linkType;
    }

    @Override
    public void startAddDevice(Context context, final IAddDeviceListener l) {
        listener = l;
        main.post(() -> {
            boolean ok = device != null && device.productKey != null;
            l.onPreCheck(ok, ok ? new DCErrorCode("0", "success") : new DCErrorCode("PARAMS_ERROR", "productKey is empty"));
            if (ok) {
                l.onProvisionPrepare(1);
            }
        });
    }

    @Override
    public void toggleProvision(String ssid, String password, int timeoutSeconds) {
        final IAddDeviceListener l = listener;
        if (l == null) {
            return;
        }
        main.removeCallbacksAndMessages(null);
        main.post(l::onProvisioning);
        final String deviceName = IoTCloud.get().provision(device.productKey);
        if (deviceName != null) {
            listener = null;
            final DeviceInfo found = new DeviceInfo();
            found.productKey = device.productKey;
            found.deviceName = deviceName;
            found.linkType = device.linkType;
            main.post(() -> l.onProvisionedResult(true, found, new DCErrorCode("0", "success")));
        } else {
            main.postDelayed(() -> l.onProvisionedResult(false, device, new DCErrorCode("TIMEOUT", "no device got the network")), timeoutSeconds * 1000L);
        }
    }

    @Override
    public void stopAddDevice() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
