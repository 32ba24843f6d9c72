/*
 * Repeatedly broadcasts a CoAP GET on the local WLAN asking devices for their connected-AP info,
 * parses the replies into DeviceInfo and hands them to a listener until stopped. start clears any
 * earlier run with stop2, registers a filtering response handler with the shared CoapClient, then
 * schedules sendDiscoveryRequest. The waitForResult flag is shared by the timer, both reply paths
 * and stop2, and it gates every send and delivery. Replies to each request arrive at replyHandler,
 * which may decode productKey and deviceName before notifying the listener.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.utils.WifiManagerUtil;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPConstant;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;
import com.aliyun.alink.linksdk.tools.ALog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseProvisionStrategy {
    private final static String TAG = "AWSS-BaseProvisionStrategy";

    private   Future                   discoveryTask       = null;
    private   AlcsCoAPRequest          request             = null;
    /**
     * -1 means no request has been sent yet, so cancelRequest skips asking CoapClient to cancel an
     * id.
     */
    private   long                     requestId           = -1;

    private   ScheduleConfig           scheduleConfig      = null;
    private   IAlcsCoAPResHandler      discoveryHandler    = null;
    private   DeviceInfoListener       listener            = null;

    /**
     * Set by start and cleared by stop2; ticks and replies that arrive while it is false are
     * dropped.
     */
    private AtomicBoolean waitForResult = new AtomicBoolean(false);
    protected ProvisionStrategy nextStrategy = null; //下一个配网策略


    /**
     * Defaults: timeout 10 and period 5, both in seconds.
     */
    public BaseProvisionStrategy() {
        scheduleConfig = new ScheduleConfig();
        scheduleConfig.timeout = 10;
        scheduleConfig.period = 5;
        scheduleConfig.unit = TimeUnit.SECONDS;
    }

    public void setScheduleConfig(ScheduleConfig config) {
        // An invalid config is ignored silently and the previous one kept, e.g. period 1 or a null
        // unit. The config is read only when start schedules the task, so a change made while
        // running applies from the next start.
        if (config == null || config.period < 2 || config.timeout < 0 || config.unit == null) {
            return;
        }
        this.scheduleConfig = config;
    }

    public void start(final DeviceInfoListener deviceInfoListener) {
        // Stopping first keeps a second periodic task or response handler from being left active
        // by a repeated start.
        stop2();
        listener = deviceInfoListener;
        waitForResult.set(true);
        // The wrapper drops null or invalid infos and anything after stop. It calls the captured
        // parameter, not the listener field, so only waitForResult silences it once stop2 has run.
        discoveryHandler = new DiscoveryResponseHandler(new DeviceInfoListener() {
            @Override
            public void onDeviceInfo(DeviceInfo deviceInfo) {
                ALog.d(TAG, "waitForResult=" + waitForResult.get() + ", listener=" + deviceInfoListener);
                if (deviceInfo != null && deviceInfo.isValid() && waitForResult.get() && deviceInfoListener != null) {
                    deviceInfoListener.onDeviceInfo(deviceInfo);
                }
            }
        });
        CoapClient.getInstance().addResponseHandler(discoveryHandler);

        // timeout is passed in the argument slot before period, with the same unit for both.
        discoveryTask = ScheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (waitForResult.get()) {
                    sendDiscoveryRequest();
                }
            }
        }, scheduleConfig.timeout, scheduleConfig.period, scheduleConfig.unit);
    }

    private void sendDiscoveryRequest(){
        // 组装CoAP请求参数
        try {
            // The request body carries version "1.0", empty params and the method
            // awss.device.connectap.info.get.
            CoapRequestPayload payload = new CoapRequestPayload().new Builder().setVersion("1.0").setParams(new HashMap()).setMethod("awss.device.connectap.info.get").build();

            // 准备CoAP请求
            cancelRequest(request);
            request = new AlcsCoAPRequest(AlcsCoAPConstant.Code.GET, AlcsCoAPConstant.Type.NON);

            // 获取广播地址
            InetAddress localAddr = WifiManagerUtil.getIpAddress(WifiManagerUtil.NetworkType.WLAN);
            // Falls back to the WiFi IP string when the WLAN interface address cannot be read.
            if (localAddr == null) {
                ALog.w(TAG, "getIpAddress address=null.");
                try {
                    localAddr = InetAddress.getByName(WifiManagerUtil.getWifiIpAddress(NetInfo.getInstance().getContext()));
                } catch (UnknownHostException e) {
                    ALog.w(TAG, "getWifiIP  getByName exception=" + e);
                }
            }
            InetAddress broadcastAddress = null;
            if (localAddr != null) {
                ALog.d(TAG, "address not null, ip=" + localAddr.getHostAddress());
                try {
                    broadcastAddress = WifiManagerUtil.getBroadcastAddress(localAddr);
                } catch (Exception e) {
                    ALog.w(TAG, "getBroadcast exception=" + e);
                }
            }

            // The limited broadcast address is used when no subnet broadcast address could be
            // derived.
            String coapUri = "255.255.255.255";
            if (broadcastAddress != null) {
                coapUri = broadcastAddress.getHostAddress();
            }

            coapUri += ":5683/sys/awss/device/connectap/info/get";

            request.setPayload(payload.toString());
            ALog.llog((byte) 3, TAG, "setPayload=" + payload.toString() + ",getPayload=" + request.getPayloadString());
            request.setMulticast(1);
            request.setURI(coapUri);
            ALog.d(TAG, "coapUri=" + coapUri);
        } catch (Exception e) {
            ALog.w(TAG, "pre sendRequest params exception=" + e);
        }


        // The returned id is kept so the next send or stop2 can cancel this request; replies are
        // routed to replyHandler.
        requestId = CoapClient.getInstance().sendRequest(request, replyHandler);
    }



    public void stop2() {
        // The flag is cleared first so that ticks or replies racing with the teardown are
        // discarded.
        waitForResult.set(false);
        cancelRequest(request);

        listener = null;
        unregisterHandler();

        try {
            if (discoveryTask != null) {
                // Passing true lets a send already running on the executor be interrupted.
                discoveryTask.cancel(true);
                discoveryTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHandler() {
        if (discoveryHandler != null) {
            CoapClient.getInstance().removeResponseHandler(discoveryHandler);
            discoveryHandler = null;
        }
    }

    private void cancelRequest(AlcsCoAPRequest request) {
        if (request != null) {
            request.cancel();
        }
        if (requestId != -1) {
            CoapClient.getInstance().cancelRequest(requestId);
        }
    }

    /**
     * Empty payloads are ignored. The flag is checked both before and after the fastjson parse so
     * replies arriving during stop are dropped. This path calls the listener field directly,
     * without the isValid check of the start wrapper. Parse errors are logged and swallowed.
     */
    private IAlcsCoAPReqHandler replyHandler = new IAlcsCoAPReqHandler() {
        @Override
        public void onReqComplete(AlcsCoAPContext alcsCoAPContext, int i, AlcsCoAPResponse response) {

            final String responseString;

            if (response != null && !TextUtils.isEmpty(response.getPayloadString())) {
                responseString = response.getPayloadString();
                ALog.llog((byte) 3, TAG, "waitForResult = " + waitForResult.get() + ", responseString=" + responseString);
                try {
                    if (!waitForResult.get()) {
                        return;
                    }

                    CoapResponsePayload<LocalDevice> coapResponse = JSONObject.parseObject(
                            responseString, new TypeReference<CoapResponsePayload<LocalDevice>>(){}.getType());
                    if (coapResponse != null && coapResponse.data != null && waitForResult.get()) {
                        DeviceInfo deviceInfo = DeviceInfo.convertLocalDevice(coapResponse.data);
                        // Only devices whose reported awss version needs it have productKey and
                        // deviceName run through DeviceInfoDecoder.
                        if (AwssVersionChecker.needDecode(deviceInfo.awssVer)) {
                            ALog.i(TAG, "CoAPDiscoverChain to decode device info =" + deviceInfo);
                            deviceInfo.productKey = DeviceInfoDecoder.decode(deviceInfo.productKey);
                            deviceInfo.deviceName = DeviceInfoDecoder.decode(deviceInfo.deviceName);
                        }
                        if (listener != null) {
                            listener.onDeviceInfo(deviceInfo);
                        }
                    }
                } catch (Exception e) {
                    ALog.w(TAG,"startDiscovery device.info.get parsePayloadException= " + e);
                }
            }
        }
    };

    /**
     * The parameter hides the field of the same name, so callers must pass the strategy in; null
     * is a no-op.
     */
    protected void startNext(ProvisionStrategy nextStrategy) {
        if (nextStrategy != null) {
            nextStrategy.start();
        }
    }
}
