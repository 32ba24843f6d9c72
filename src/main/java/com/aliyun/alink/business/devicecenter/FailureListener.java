/*
 * Single-method callback reporting a failure as a DCErrorCode; ProvisionCallback extends it.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface FailureListener {
    public void onFailure(DCErrorCode errorCode);
}
