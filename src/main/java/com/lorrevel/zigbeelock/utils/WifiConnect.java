package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

/**
 * The Wi-Fi the phone is on: its name, and whether a network is on the 5 GHz band.
 */
public class WifiConnect {
    private final WifiManager wifiManager;

    public WifiConnect(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The current SSID without its quotes; "NULL" when Wi-Fi is off. Android gives
     * "&lt;unknown ssid&gt;" when the phone is on no network or the app may not read its name.
     */
    public String getSSID() {
        WifiInfo info = wifiManager == null || !wifiManager.isWifiEnabled() ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "NULL";
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * True when ssid is on 5 GHz: the connection's band when the phone is on ssid (API 21+),
     * else the band of the scanned network of that name.
     */
    public boolean isIn5GFreq(String ssid) {
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (Build.VERSION.SDK_INT >= 21 && info != null && ssid.equals(getSSID())) {
            return info.getFrequency() > 4900;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) {
                    return r.frequency > 4900;
                }
            }
        }
        return false;
    }
}
