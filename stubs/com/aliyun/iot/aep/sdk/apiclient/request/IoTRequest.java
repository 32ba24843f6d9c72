// Stand-in for the Aliyun IoT API client's request: path, API version, scheme, auth type and params, as built by IoTRequestBuilder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public interface IoTRequest {
    String getPath();

    String getAPIVersion();

    Scheme getScheme();

    String getAuthType();

    Map<String, Object> getParams();
}
