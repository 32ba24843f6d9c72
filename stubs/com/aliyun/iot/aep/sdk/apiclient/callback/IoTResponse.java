// Stand-in for the Aliyun IoT API client's response: the gateway's code, message and data (org.json JSONObject/JSONArray or a scalar).
package com.aliyun.iot.aep.sdk.apiclient.callback;

public interface IoTResponse {
    int getCode();

    String getMessage();

    String getLocalizedMsg();

    Object getData();
}
