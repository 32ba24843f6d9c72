/*
 * Public-field holder for a device's iotId, token, dn, pk and netType.
 */
package com.lorrevel.zigbeelock.bean;

public class Device {
    public String iotId;
    public String token;
    public String dn;
    public String pk;
    public String netType;
}
