// Stand-in for the Aliyun device-center's intermediate provisioning status.
package com.aliyun.alink.business.devicecenter.api.add;

public class ProvisionStatus {
    public final String message;

    public ProvisionStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ProvisionStatus{" + message + "}";
    }
}
