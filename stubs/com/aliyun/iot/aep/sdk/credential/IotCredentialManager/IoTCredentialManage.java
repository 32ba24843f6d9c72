// Stand-in for the Aliyun IoT SDK's credential manager interface.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public interface IoTCredentialManage {
    String getIoTToken();

    void asyncRefreshIoTCredential(IoTCredentialListener listener);
}
