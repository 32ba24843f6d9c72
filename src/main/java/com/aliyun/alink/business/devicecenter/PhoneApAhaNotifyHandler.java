/*
 * Turns CoAP notifications in which a device announces itself into found-device events.
 * parsePayload reads the request body into the shared payload field as a CoapRequestPayload
 * carrying a LocalDevice. onRecRequest acts only when that payload's method is
 * awss.device.info.notify. The device is then handed to the UI thread, where its keys may be
 * decoded and it reaches the listener only if the registry does not already hold it.
 */
package com.aliyun.alink.business.devicecenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;

/**
 * 目标设备自动上报设备信息
 */
public class PhoneApAhaNotifyHandler extends BaseDiscoveryHandler<HotspotHelper.IPAPDiscoveryListener, LocalDevice> {

    private static final String TAG = "AWSS-PhoneApAhaNotifyHandler";

    public PhoneApAhaNotifyHandler(HotspotHelper.IPAPDiscoveryListener listener) {
        super(listener);
    }

    @Override
    protected void parsePayload(AlcsCoAPRequest request) {
        super.parsePayload(request);
        // The generic TypeReference keeps the LocalDevice type, so params is built as a
        // LocalDevice rather than a raw JSON map.
        payload = JSONObject.parseObject(request.getPayloadString(), new TypeReference<CoapRequestPayload<LocalDevice>>() {
        }.getType());
    }

    @Override
    public void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request) {
        ALog.d(TAG, "onRecRequest");
        super.onRecRequest(context, request);
        if ("awss.device.info.notify".equals(payload.method)) {
            ALog.d(TAG, "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY");
            if (payload.params == null) {
                ALog.d(TAG, "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY payload.params=null.");
            } else {
                // Captured in a final local so the posted task keeps this device even if a later
                // request replaces the shared payload field first.
                final LocalDevice localDevice = payload.params;
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Keys are decoded only when the reported awssVer passes the version
                        // check; otherwise they are used as received.
                        if (localDevice != null && AwssVersionChecker.check(localDevice.awssVer)) {
                            localDevice.productKey = DeviceInfoDecoder.decode(localDevice.productKey);
                            localDevice.deviceName = DeviceInfoDecoder.decode(localDevice.deviceName);
                        }
                        // The registry check runs after decoding, so it compares the decoded keys.
                        boolean isContain = DeviceRegistry.getInstance().contains(localDevice);
                        if (!isContain) {
                            ALog.i(TAG, "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY new device.");
                            listener.onFound(localDevice);
                        } else {
                            ALog.d(TAG, "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY same device.");
                        }
                    }
                });
            }

            // A response goes back for every matching notification, including one whose params
            // were null; requests with any other method get none here.
            sendResponse(request);
        }
    }

}
