// Stand-in for the Aliyun IoT SDK's listener told when the iotToken is no longer accepted.
package com.aliyun.iot.aep.sdk.credential.listener;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
