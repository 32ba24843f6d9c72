/*
 * Provisions a device through a router. start checks the target productKey and registers a
 * discovery listener that ends the run when a device with the same productKey and deviceName
 * appears. A background task then obtains the router's identity, either from the params or from
 * RouterInfoProvider. With it, the task subscribes to router event notifications over CoAP and
 * asks the cloud /awss/enrollee/connect API to admit the enrollee. Results reach the caller as
 * ProvisionResult objects dispatched through NetworkInfo2. State moves from PREPARING to PREPARED
 * to STARTED, with FINISHED on any result, and stop cancels the task, request and subscription and
 * returns to IDLE.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.alink.business.devicecenter.config.model.RouterAwssEventWrapper;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * RouterAP配网策略
 */
public class RouterApConfigStrategy extends BaseProvisionStrategy implements Provisioner {

    private static final String TAG = "AWSS-AlinkRouterAPConfigStrategy";

    /**
     * 任务
     */
    private Future task = null;
    /**
     * 订阅请求
     */
    private AlcsCoAPRequest subscribeRequest = null;
    /**
     * Id returned by CoapClient for the subscription request; -1 means none is held, and
     * cancelSubscription skips the cancel call for it.
     */
    private long subscribeId = -1;
    /**
     * 状态
     */
    private ProvisionState state = ProvisionState.IDLE;
    /**
     * Router URI of the current subscription, kept so stop can unsubscribe from the same address;
     * set to null again by stop.
     */
    private String coapUri = null;

    /**
     * The holder's field is created when the holder class is first used, so the one shared
     * instance exists only once the accessor runs.
     */
    static class SingletonHolder {
        private static final RouterApConfigStrategy instance = new RouterApConfigStrategy();
    }

    private RouterApConfigStrategy() {
    }

    /**
     * @return instance
     */
    public static RouterApConfigStrategy sendDiscoveryRequest() {
        return RouterApConfigStrategy.SingletonHolder.instance;
    }

    @Override
    public void start(final ProvisionCallback callback, final ConfigParams configParams) {

        ALog.d(TAG, "startConfig RouterAP configParams=" + configParams);
        // Stopping first cancels any earlier run's task, enrollee request and subscription, so the
        // shared instance never drives two runs at once.
        stop();
        final ProvisionParams params = (ProvisionParams) configParams;
        setState(ProvisionState.PREPARING);
        // An empty productKey ends the run before any listener or task is set up, reporting
        // PARAMS_ERROR with subcode 60201.
        if (TextUtils.isEmpty(params.productKey)) {
            NetworkInfo2.getInstance().dispatch(new ProvisionResult().setCallback(callback)
                    .setSuccess(false).setErrorCode(
                            DCErrorCode.PARAMS_ERROR().setMsg("productKey=empty").setSubcode(60201).setExtra(getState())));
            setState(ProvisionState.FINISHED);
            return;
        }

        start(new DeviceInfoListener() {
            @Override
            public void onDeviceFound(DeviceInfo otherDeviceInfo) {
                if (otherDeviceInfo == null) {
                    return;
                }
                // Once a result has been dispatched, further discoveries are dropped so the
                // callback receives at most one outcome from this path.
                if (getState() == ProvisionState.FINISHED) {
                    ALog.d(TAG, "provision finished return.");
                    return;
                }
                //isEqual
                if (otherDeviceInfo != null && ParamUtils.isEqual(otherDeviceInfo.productKey, params.productKey) && ParamUtils.isEqual(otherDeviceInfo.deviceName, params.deviceName)) {
                    ALog.i(TAG, "onDeviceFound RouterAP Provision Success.");
                    PerformanceLog.trace(TAG, "connectap");
                    NetworkInfo2.getInstance().dispatch(new ProvisionResult().setCallback(callback)
                            .setSuccess(true).setDeviceInfo(otherDeviceInfo));
                    setState(ProvisionState.FINISHED);
                    // stop runs after FINISHED is set, so the state a caller sees afterwards is
                    // IDLE.
                    stop();
                } else {
                    ALog.i(TAG, "onDeviceFound RouterAP otherDeviceInfo=" + otherDeviceInfo);
                }
            }
        });

        UsageTracker.track("ALP_routerRequestEnrolleeStart", (Map) null);
        // Router lookup and the network calls run on the scheduled executor; the Future is kept so
        // unregisterHandler can cancel it.
        task = ScheduledExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both regProductKey and regDeviceName must be non-empty to skip the lookup; with
                // only regProductKey set, the router info is still fetched.
                if (!TextUtils.isEmpty(((ProvisionParams) configParams).regProductKey)
                        && !TextUtils.isEmpty(((ProvisionParams) configParams).regDeviceName)) {
                    ALog.w(TAG, "startConfig RAP use use set device info.");
                    startRouterConfig(((ProvisionParams) configParams).toDeviceInfo());
                    return;
                }
                ALog.i(TAG, "startConfig RAP get router device info first.");
                // The lookup answers asynchronously, and the rest of the run continues inside this
                // callback.
                getRouterInfo(new ResultCallback<DeviceInfo>() {
                    @Override
                    public void onResult(boolean success, DeviceInfo routerInfo) {
                        ALog.w(TAG, "startConfig getRouterInfo success=" + success + ", data=" + routerInfo);
                        // Router info must be present and pass isValid(). Otherwise the run fails
                        // with PARAMS_ERROR 60201 and the message "regPk&regDn=empty".
                        if (success && routerInfo != null && routerInfo.isValid()) {
                            startRouterConfig(routerInfo);
                        } else {
                            NetworkInfo2.getInstance().dispatch(new ProvisionResult().setCallback(callback)
                                    .setSuccess(false).setErrorCode(
                                            DCErrorCode.PARAMS_ERROR().setMsg("regPk&regDn=empty").setSubcode(60201).setExtra(getState())));
                            setState(ProvisionState.FINISHED);
                        }
                    }
                });
            }

            // Each step has its own try block, so an exception while subscribing is logged and the
            // enrollee request is still sent.
            private void startRouterConfig(DeviceInfo routerInfo) {
                try {
                    subscribeRouterEvent(routerInfo);
                } catch (Exception e) {
                    ALog.w(TAG, "startRouterConfig subcribeRouterEvent exception=" + e);
                }
                try {
                    requestEnrollee(routerInfo);
                } catch (Exception e) {
                    ALog.w(TAG, "startRouterConfig requestEnrollee exception=" + e);
                }
            }

            private void requestEnrollee(DeviceInfo routerInfo) {
                ALog.d(TAG, "startConfig requestEnrollee data=" + routerInfo);
                // The same DeviceInfo supplies both the router (reg*) fields and the enrollee
                // fields of the request.
                IoTRequest ioTRequest = new IoTRequestBuilder()
                        .setApiVersion("1.0.2")
                        .setPath("/awss/enrollee/connect")
                        .setAuthType("iotAuth")
                        .addParam("regDeviceName", (Object) routerInfo.regDeviceName)
                        .addParam("regProductKey", (Object) routerInfo.regProductKey)
                        .addParam("enrolleeDeviceName", (Object) routerInfo.deviceName)
                        .addParam("enrolleeProductKey", (Object) routerInfo.productKey)
                        .build();
                setState(ProvisionState.PREPARED);
                PerformanceLog.trace(TAG, "reqEnrollee");
                // Cancels any enrollee request still in flight before nextStrategy is overwritten
                // with the handle of the new one.
                cancelRequest(nextStrategy);
                nextStrategy = ApiClientHelper.getInstance().send(ioTRequest, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail"));
                        // Retry is disabled on this result, and the state is set to FINISHED only
                        // after dispatch, so the error extra carries PREPARED.
                        NetworkInfo2.getInstance().dispatch(new ProvisionResult().setRetryEnabled(false)
                                .setCallback(callback).setSuccess(false).setErrorCode(DCErrorCode.SERVER_FAIL().setMsg("RapiClientFail").setExtra(getState())));
                        setState(ProvisionState.FINISHED);
                        UsageTracker.track("ALP_routerRequestEnrolleeResult", new ParamsBuilder(2)
                                .put("code", "-1").put("subCode", "-1").put("msg", "apiClient onFail").build());
                    }

                    @Override
                    public void onResponse(com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest request, IoTResponse response) {
                        // Only HTTP-style code 200 counts as accepted; a null response or, for
                        // example, code 500 fails with subCode "0" or "500".
                        if (response != null && response.getCode() == 200) {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "success", "alinkid", ApiClientHelper.getInstance().toJson(response)));
                            ALog.i(TAG, "RAP requestEnrollee success");
                            // STARTED means the cloud accepted the request; success itself is
                            // still reported only through the discovery listener.
                            setState(ProvisionState.STARTED);
                            UsageTracker.track("ALP_routerRequestEnrolleeResult", new ParamsBuilder(2)
                                    .put("code", "0")
                                    .put("msg", "success").build());
                        } else {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", ApiClientHelper.getInstance().toJson(response)));
                            ALog.w(TAG, "routerRequestEnrolleeFail request=" + ApiClientHelper.getInstance().toJson(request)
                                    + ",response=" + ApiClientHelper.getInstance().toJsonDetail(response));
                            NetworkInfo2.getInstance().dispatch(new ProvisionResult().setRetryEnabled(false)
                                    .setCallback(callback).setSuccess(false)
                                    .setErrorCode(DCErrorCode.SERVER_FAIL().setMsg("RonResponseFail")
                                            .setExtra(getState())));
                            setState(ProvisionState.FINISHED);
                            UsageTracker.track("ALP_routerRequestEnrolleeResult", new ParamsBuilder(2)
                                    .put("code", "-1")
                                    .put("subCode", response == null ? "0" : String.valueOf(response.getCode()))
                                    .put("msg", "routerRequestEnrolleeFail").build());
                        }

                    }
                });
            }


            // The router lookup is delegated to RouterInfoProvider, which reports back through the
            // given callback.
            private void getRouterInfo(ResultCallback<DeviceInfo> callback) {
                ALog.d(TAG, "startConfig getRouterInfo");
                RouterInfoProvider.getInstance().requestRouterInfo(callback);
            }
        });
    }

    private static final String COAP_METHOD_AWSS_ROUTER_EVENT_NOTIFICATION_GET = "awss.router.event.notification.get";

    private void subscribeRouterEvent(DeviceInfo routerInfo) {

        ALog.d(TAG, "subcribeRouterEvent routerInfo=" + routerInfo);
        // Drops any earlier subscription before making a new one, so only one router subscription
        // is tracked at a time.
        cancelSubscription(subscribeRequest, subscribeId);

        // Port 5683 is the standard CoAP port; the path asks the router for its provisioning event
        // notifications.
        coapUri = RouterInfoProvider.getInstance().getRouterHost() + ":5683/sys/awss/router/event/notification/get";

        // The payload has version 1.0, empty params and the notification-get method; stop builds
        // the same payload to unsubscribe.
        CoapRequestPayload coapDataEntity = new CoapRequestPayload().new Builder().version("1.0").params(new HashMap()).method(COAP_METHOD_AWSS_ROUTER_EVENT_NOTIFICATION_GET).build();
        ALog.d(TAG, "coapUri=" + coapUri);

        UsageTracker.track("ALP_routerSubscribeStart", (Map) null);
        // The returned id is stored so cancelSubscription can cancel this request on the next
        // subscribe or on stop.
        subscribeId = CoapClient.getInstance().sendRequest(coapDataEntity.toString(), coapUri, new IAlcsCoAPReqHandler() {
            @Override
            public void onReqComplete(AlcsCoAPContext alcsCoAPContext, int i, AlcsCoAPResponse alcsCoAPResponse) {
                ALog.d(TAG, "subcribeRouterEvent onReqComplete");
                // A null response is ignored; the handler only logs and tracks, and never changes
                // state or dispatches a result.
                if (alcsCoAPResponse != null) {
                    ALog.llog((byte) 3, TAG, "subcribeRouterEvent onReqComplete data=" + alcsCoAPResponse.getPayloadString());
                    try {
                        // First tries to read the reply as a router event whose data object
                        // carries an eventType.
                        CoapResponsePayload<RouterAwssEventWrapper> dataEntity =
                                JSONObject.parseObject(alcsCoAPResponse.getPayloadString(),
                                        new TypeReference<CoapResponsePayload<RouterAwssEventWrapper>>() {
                                        }.getType());
                        if (dataEntity != null && dataEntity.data != null) {
                            ALog.d(TAG, "subcribeRouterEvent onReqComplete eventType=" + dataEntity.data.eventType);
                            // Non-empty event types are written to the performance trace, while
                            // the usage event is tracked even when eventType is empty.
                            if (!TextUtils.isEmpty(dataEntity.data.eventType)) {
                                PerformanceLog.trace(TAG, dataEntity.data.eventType);
                            }
                            UsageTracker.track("ALP_routerSubscribeNotify", new ParamsBuilder(2).put("eventType", dataEntity.data.eventType).build());
                        }

                    } catch (Exception exception) {
                        ALog.w(TAG, "subcribeRouterEvent onReqComplete1 exception = " + exception);
                        // If the event parse throws, the body is read again with data as a plain
                        // string, the form in which a subscribe acknowledgement is checked.
                        try {
                            CoapResponsePayload<String> coapResponseEntity =
                                    JSONObject.parseObject(alcsCoAPResponse.getPayloadString(),
                                            new TypeReference<CoapResponsePayload<String>>() {
                                            }.getType());
                            // The acknowledgement counts as success when data equals "success"
                            // ignoring case; any other non-null reply is tracked as failure with
                            // its data.
                            if (coapResponseEntity != null && "success".equalsIgnoreCase(coapResponseEntity.data)) {
                                ALog.d(TAG, "subcribeRouterEvent onReqComplete subscribeResult=" + coapResponseEntity.data);
                                UsageTracker.track("ALP_routerSubscribeResult", new ParamsBuilder(2).put("code", "0").put("msg", "success").build());
                            } else if (coapResponseEntity != null) {
                                ALog.d(TAG, "subcribeRouterEvent onReqComplete subscribeResult=" + coapResponseEntity.data);
                                UsageTracker.track("ALP_routerSubscribeResult", new ParamsBuilder(2).put("code", "-1").put("msg", "fail subscribeMsg=" + coapResponseEntity.data).build());
                            }
                        } catch (Exception exception1) {
                            ALog.w(TAG, "subcribeRouterEvent onReqComplete2 exception = " + exception1);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void stop() {
        ALog.d(TAG, "stopConfig");
        // The steps run in order: cancel the cloud request, let the base class stop, cancel the
        // subscription and task, reset the state, then unsubscribe.
        cancelRequest(nextStrategy);
        stop2();
        cancelSubscription(subscribeRequest, subscribeId);
        unregisterHandler();
        setState(ProvisionState.IDLE);
        CoapRequestPayload coapDataEntity = new CoapRequestPayload().new Builder().version("1.0").params(new HashMap()).method(COAP_METHOD_AWSS_ROUTER_EVENT_NOTIFICATION_GET).build();
        // The unsubscribe uses the same payload and the stored coapUri, after which the URI is
        // cleared for the next run.
        CoapClient.getInstance().unsubscribe(coapDataEntity.toString(), coapUri);
        coapUri = null;
    }

    @Override
    public ProvisionState getState() {
        return state;
    }

    private void setState(ProvisionState state) {
        this.state = state;
    }

    /**
     * The request and the id are handled separately, so either one can be cancelled when the other
     * is absent.
     */
    private void cancelSubscription(AlcsCoAPRequest alcsCoAPRequest, long id) {
        if (alcsCoAPRequest != null) {
            alcsCoAPRequest.cancel();
        }

        if (id != -1) {
            CoapClient.getInstance().cancelRequest(id);
        }
    }

    private void unregisterHandler() {
        // cancel(true) lets a running task be interrupted; the field is cleared either way so a
        // later start begins without it.
        if (task != null && !task.isDone()) {
            task.cancel(true);
        }
        task = null;
    }

    @Override
    public boolean isRunning() {
        return true;
    }


}
