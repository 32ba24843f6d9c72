/*
 * Mutable holder for one provisioning outcome: success flag, error code, device info, config, the
 * callback to notify and whether retrying is allowed. Every setter returns this for chaining, e.g.
 * new ProvisionResult().setSuccess(false).setErrorCode(code).setRetryEnabled(false); config has no
 * setter and is assigned directly.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class ProvisionResult {
    public ProvisionCallback callback = null; // 配网回调

    public boolean    success     = false;    // 是否配网成功，true: 成功
    public ConfigParams   config      = null;     // 配网参数
    public DCErrorCode errorCode   = null;     // 配网错误码
    public DeviceInfo deviceInfo  = null;     // 添加设备的信息
    /**
     * Defaults to true, so retrying stays allowed unless a caller clears it.
     */
    public boolean    retryEnabled = true;     // 是否允许继续配网

    public ProvisionResult() {
    }

    public ProvisionResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ProvisionResult setErrorCode(DCErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ProvisionResult setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public ProvisionResult setCallback(ProvisionCallback callback) {
        this.callback = callback;
        return this;
    }

    public ProvisionResult setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }
}
