/*
 * Single-method callback through which discovery code hands over each DeviceInfo.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

public interface DeviceInfoListener {
    public void onDeviceInfo(DeviceInfo deviceInfo);
}
