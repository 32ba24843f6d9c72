// Stand-in for the Aliyun device-center's provisioning listener.
package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IAddDeviceListener {
    void onPreCheck(boolean isSuccess, DCErrorCode errorCode);

    void onProvisionPrepare(int prepareType);

    void onProvisioning();

    void onProvisionStatus(ProvisionStatus status);

    void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode errorCode);
}
