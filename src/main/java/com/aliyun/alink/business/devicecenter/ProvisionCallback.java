/*
 * Provisioning callback: onSuccess receives the device's DeviceInfo and onFailure is inherited
 * from FailureListener.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

public interface ProvisionCallback extends FailureListener{
    public void onSuccess(DeviceInfo deviceInfo);
}
