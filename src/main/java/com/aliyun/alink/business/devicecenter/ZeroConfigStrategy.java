/*
 * Provisions a device in zero-config mode, where every identity value comes from the caller's
 * params and no router lookup is made. start checks the productKey, registers a discovery listener
 * that ends the run when a device with the requested productKey and deviceName appears, and
 * schedules a task that calls the cloud /awss/enrollee/connect API. Results reach the caller as
 * ProvisionResult objects dispatched through NetworkInfo2. State moves from PREPARING to PREPARED
 * to STARTED, with FINISHED on any result. stop cancels the request and task and returns to IDLE.
 */
package com.aliyun.alink.business.devicecenter;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.ProvisionState;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.concurrent.Future;

public class ZeroConfigStrategy extends BaseProvisionStrategy implements Provisioner {

    private static final String TAG = "AWSS-AlinkZeroConfigStrategy";

    /**
     * 任务
     */
    private Future task = null;

    /**
     * The holder's field is created when the holder class is first used, so one shared instance
     * serves all callers of the accessor.
     */
    static class SingletonHolder {
        private static final ZeroConfigStrategy instance = new ZeroConfigStrategy();
    }

    /**
     * 状态
     */
    private ProvisionState state = ProvisionState.IDLE;

    private ZeroConfigStrategy() {

    }

    /**
     * @return instance
     */
    public static ZeroConfigStrategy sendDiscoveryRequest() {
        return ZeroConfigStrategy.SingletonHolder.instance;
    }

    @Override
    public void start(final ProvisionCallback callback, ConfigParams configParams) {
        ALog.d(TAG, "startConfig");
        // Only the pending task is cancelled here; a request still in flight is cancelled later,
        // just before requestEnrollee replaces nextStrategy.
        unregisterHandler();
        setState(ProvisionState.PREPARING);
        final ProvisionParams params = (ProvisionParams) configParams;
        // An empty productKey ends the run at once with PARAMS_ERROR subcode 60201, before any
        // listener or task is set up.
        if (TextUtils.isEmpty(params.productKey)) {
            NetworkInfo2.getInstance().dispatch(new ProvisionResult().setCallback(callback)
                    .setSuccess(false).setErrorCode(DCErrorCode.PARAMS_ERROR().setMsg("productKey=empty")
                            .setSubcode(60201).setExtra(getState())));
            setState(ProvisionState.FINISHED);
            return;
        }

        start(new DeviceInfoListener() {
            @Override
            public void onDeviceFound(DeviceInfo otherDeviceInfo) {
                if (otherDeviceInfo == null) {
                    return;
                }
                // After a result has been dispatched, further discoveries are ignored so the
                // callback gets a single outcome from this path.
                if (getState() == ProvisionState.FINISHED) {
                    ALog.d(TAG, "provision finished return.");
                    return;
                }

                //isEqual
                if (otherDeviceInfo != null && ParamUtils.isEqual(otherDeviceInfo.productKey, params.productKey) && ParamUtils.isEqual(otherDeviceInfo.deviceName, params.deviceName)) {
                    ALog.i(TAG, "onDeviceFound Zero Provision Success.");
                    PerformanceLog.trace(TAG, "connectap");
                    NetworkInfo2.getInstance().dispatch(new ProvisionResult().setCallback(callback)
                            .setSuccess(true).setDeviceInfo(otherDeviceInfo));
                    setState(ProvisionState.FINISHED);
                    // stop runs after FINISHED is set, so the state afterwards is IDLE.
                    stop();
                } else {
                    ALog.i(TAG, "onDeviceFound Zero otherDeviceInfo=" + otherDeviceInfo);
                }
            }
        });

        // Tracking parameters are built from params, with false flags here and true flags for the
        // later provision-start event.
        UsageTracker.track("ALP_zeroRequestEnrolleeStart", params.toTrackParams(false, false).build());
        task = ScheduledExecutor.execute(new Runnable() {
            @Override
            public void run() {
                requestEnrollee();
            }

            private void requestEnrollee() {
                ALog.d(TAG, "startConfig requestEnrollee data=" + params);
                // Router and enrollee fields are taken straight from params without checks, so
                // empty reg values are sent as they are.
                IoTRequest ioTRequest = new IoTRequestBuilder()
                        .setApiVersion("1.0.2")
                        .setPath("/awss/enrollee/connect")
                        .setAuthType("iotAuth")
                        .addParam("regDeviceName", (Object) params.regDeviceName)
                        .addParam("regProductKey", (Object) params.regProductKey)
                        .addParam("enrolleeDeviceName", (Object) params.deviceName)
                        .addParam("enrolleeProductKey", (Object) params.productKey)
                        .build();
                setState(ProvisionState.PREPARED);
                PerformanceLog.trace(TAG, "reqEnrollee");
                // Cancels the previous in-flight enrollee request before nextStrategy is
                // overwritten with the new handle.
                cancelRequest(nextStrategy);
                nextStrategy = ApiClientHelper.getInstance().send(ioTRequest, new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail"));
                        // Retry is disabled, and FINISHED is set only after dispatch, so the error
                        // extra carries PREPARED; the exception text goes to tracking.
                        NetworkInfo2.getInstance().dispatch(new ProvisionResult().setRetryEnabled(false)
                                .setCallback(callback).setSuccess(false).setErrorCode(DCErrorCode.SERVER_FAIL().setMsg("ZapiClientFail")
                                        .setExtra(getState())));
                        setState(ProvisionState.FINISHED);
                        UsageTracker.track("ALP_zeroRequestEnrolleeResult", params.toTrackParams(false, false)
                                .put("code", "-1").put("subCode", "-1").put("msg", "fail " + e.toString()).build());
                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        // Only code 200 is accepted; a null response gives subCode "0", and any
                        // other code, such as 403, gives that code as text.
                        if (ioTResponse != null && ioTResponse.getCode() == 200) {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "success", "alinkid", ApiClientHelper.getInstance().toJson(ioTResponse)));
                            ALog.i(TAG, "Zero requestEnrollee success.");
                            setState(ProvisionState.STARTED);
                            UsageTracker.track("ALP_zeroRequestEnrolleeResult", params.toTrackParams(false, false)
                                    .put("code", "0").put("msg", "success").build());
                            // Provision start is tracked only after the cloud accepts the request;
                            // final success still comes from the discovery listener.
                            UsageTracker.track("ALP_provisionStart", params.toTrackParams(true, true).build());
                        } else {
                            PerformanceLog.trace(TAG, "reqEnrolleeResult", PerformanceLog.getJsonObject("result", "fail", "alinkid", ApiClientHelper.getInstance().toJson(ioTResponse)));
                            ALog.w(TAG, "ZeroRequestEnrolleeFail request=" + ApiClientHelper.getInstance().toJson(ioTRequest)
                                    + ",response=" + ApiClientHelper.getInstance().toJsonDetail(ioTResponse));
                            NetworkInfo2.getInstance().dispatch(new ProvisionResult().setRetryEnabled(false)
                                    .setCallback(callback).setSuccess(false)
                                    .setErrorCode(DCErrorCode.SERVER_FAIL().setMsg("ZeroRequestEnrolleeFail")
                                            .setExtra(getState())));
                            setState(ProvisionState.FINISHED);
                            UsageTracker.track("ALP_zeroRequestEnrolleeResult", params.toTrackParams(false, false)
                                    .put("code", "-1").put("subCode", ioTResponse == null ? "0" : String.valueOf(ioTResponse.getCode()))
                                    .put("msg", "server error").build());
                        }

                    }
                });
            }
        });
    }

    @Override
    public void stop() {
        ALog.d(TAG, "stopConfig");
        // Cancels the cloud request, lets the base class stop, cancels the task, then resets the
        // state to IDLE.
        cancelRequest(nextStrategy);
        stop2();
        unregisterHandler();
        setState(ProvisionState.IDLE);
    }

    @Override
    public ProvisionState getState() {
        return state;
    }

    private void setState(ProvisionState state) {
        this.state = state;
    }


    private void unregisterHandler() {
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
