/*
 * Turns a path, an API version and a parameter map into an HTTPS IoT request, then passes it with
 * the caller's callback to ALiHttpHelper.ALiHttpUtils.
 */
package com.lorrevel.zigbeelock.biz;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;

import java.util.Map;

public class HttpUtils<T> {
    public static void request(String path, String apiVeersion, Map<String, Object> params, Context context, ALiHttpHelper.ALiHttpCallback aLiHttpCallback) {
        // Every request uses the iotAuth auth type; the caller chooses only the path, version and
        // params.
        IoTRequest buil = new IoTRequestBuilder().setPath(path)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(apiVeersion)
                .setParams(params)
                .setAuthType("iotAuth")
                .build();
        ALiHttpHelper.ALiHttpUtils(buil, context, aLiHttpCallback);
    }
}
