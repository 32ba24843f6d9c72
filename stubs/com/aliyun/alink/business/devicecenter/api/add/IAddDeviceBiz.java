// Stand-in for the Aliyun device-center's provisioning interface.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;

public interface IAddDeviceBiz {
    void setDevice(DeviceInfo deviceInfo);

    void setAliProvisionMode(String linkType);

    void startAddDevice(Context context, IAddDeviceListener listener);

    void toggleProvision(String ssid, String password, int timeoutSeconds);

    void stopAddDevice();
}
