/*
 * Row data for a discovered device: its name, product key, a status string and the SDK's
 * DeviceInfo.
 */
package com.lorrevel.zigbeelock.bean;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

public class FoundDeviceListItem {
    public String deviceName;
    public String productKey;
    public String deviceStatus;
    public DeviceInfo deviceInfo;

    public static final String NEED_BIND = "need_bind";
    public static final String NEED_CONNECT = "need_connect";
}
