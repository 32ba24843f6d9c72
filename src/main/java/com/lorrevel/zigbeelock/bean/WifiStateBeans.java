package com.lorrevel.zigbeelock.bean;

/**
 * The items of a /thing/properties push, read for WifiState.
 */
public class WifiStateBeans {
    private WifiStateBean WifiState;

    public WifiStateBean getWifiState() {
        return WifiState;
    }

    public void setWifiState(WifiStateBean WifiState) {
        this.WifiState = WifiState;
    }

    public static class WifiStateBean extends com.lorrevel.zigbeelock.bean.WifiStateBean {
    }
}
