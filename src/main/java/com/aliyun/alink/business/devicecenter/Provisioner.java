/*
 * Contract for one provisioning task that is started with a callback and config, can be cancelled
 * and reports whether it runs and its state.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.config.ProvisionState;

/**
 * 配网任务
 */
public interface Provisioner {

    /**
     * 启动配网
     */
    public void start(ProvisionCallback callback, ConfigParams config);

    /**
     * 取消配网
     */
    public void stop();

    public boolean isRunning();

    public ProvisionState getState();

}
