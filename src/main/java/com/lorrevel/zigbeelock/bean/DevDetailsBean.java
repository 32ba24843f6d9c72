/*
 * Holds a device's id, name, online status, firmware version and network address from the device
 * info query; GwDevDetailsInfo extends it with creation, modification and activation times.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * Data of /thing/info/get (or /thing/detailInfo/queryProductInfo).
 */
public class DevDetailsBean {
    private String iotId;
    private String name;
    /**
     * Primitive int, so an absent value reads 0 rather than null.
     */
    private int status;
    private String firmwareVersion;
    /**
     * Kept as a plain string; no address format is parsed or checked here.
     */
    private String netAddress;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getNetAddress() {
        return netAddress;
    }

    public void setNetAddress(String netAddress) {
        this.netAddress = netAddress;
    }
}
