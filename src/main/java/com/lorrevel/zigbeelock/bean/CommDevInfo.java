/*
 * Holds one device entry as bound to an account; GwDevInfo and LockDevInfo extend it, so every
 * field here is shared by account bindings and by gateway sub-devices. Because it is Serializable
 * and has only String and int fields, an instance can travel whole in an Intent extra or a Bundle.
 */
package com.lorrevel.zigbeelock.bean;

import java.io.Serializable;

/**
 * A gateway or lock as listed under a UserDevInfo; status 1 online, 3 offline.
 */
public class CommDevInfo implements Serializable {
    private String iotId;
    private String deviceName;
    private String productKey;
    private String nickName;
    /**
     * Primitive int, so an instance whose status was never set reads 0, which is neither of the
     * listed states.
     */
    private int status;
    private int owned;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }
}
