/*
 * Public-field pair holding a device name and a product key.
 */
package com.lorrevel.zigbeelock.bean;

public class SupportDeviceListItem {
    public String deviceName;
    public String productKey;
}
