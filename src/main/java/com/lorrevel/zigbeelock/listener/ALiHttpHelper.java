package com.lorrevel.zigbeelock.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

/**
 * Sends every IoT API request. Any answer of the server, whatever its code, goes to ALiHttpSuccess
 * (callers check getCode() themselves); a request that got no answer goes to ALiHttpFailed. Both
 * are delivered on the main thread. A null callback (a request whose answer nobody reads) is sent
 * all the same.
 */
public class ALiHttpHelper {

    public interface ALiHttpCallback {
        void ALiHttpSuccess(IoTRequest request, IoTResponse response);

        void ALiHttpFailed(IoTRequest request, Exception e);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void ALiHttpUtils(IoTRequest request, Context context, final ALiHttpCallback callback) {
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(final IoTRequest ioTRequest, final Exception e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.ALiHttpFailed(ioTRequest, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final IoTRequest ioTRequest, final IoTResponse ioTResponse) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.ALiHttpSuccess(ioTRequest, ioTResponse);
                        }
                    }
                });
            }
        });
    }
}
