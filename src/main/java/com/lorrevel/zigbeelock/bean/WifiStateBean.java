package com.lorrevel.zigbeelock.bean;

/**
 * The WifiState property of a Wi-Fi lock: value 0 online, 1 offline.
 */
public class WifiStateBean {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
