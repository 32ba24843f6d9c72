package com.lorrevel.zigbeelock.bean;

/**
 * A sub-device of a gateway, from /subdevices/list.
 */
public class LockDevInfo extends CommDevInfo {
}
