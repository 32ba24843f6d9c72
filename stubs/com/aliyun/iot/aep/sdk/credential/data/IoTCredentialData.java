// Stand-in for the Aliyun IoT SDK's credential: the iotToken the IoT cloud issued to the signed-in account.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String iotToken;
    public String identity;

    @Override
    public String toString() {
        return "IoTCredentialData{identity=" + identity + "}";
    }
}
