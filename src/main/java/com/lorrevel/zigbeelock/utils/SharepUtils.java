package com.lorrevel.zigbeelock.utils;

import android.content.Context;

import com.lorrevel.zigbeelock.app.LorrevelApplication;

/**
 * The iotId of the device the user has selected, kept across launches.
 */
public class SharepUtils {
    private static final SharepUtils INSTANCE = new SharepUtils();

    public static SharepUtils getInstance() {
        return INSTANCE;
    }

    public void saveIotId(String iotId) {
        SPUtils.put(LorrevelApplication.getAppContext(), "device", "iotId", iotId);
    }

    public String loadIotId() {
        return (String) SPUtils.get(LorrevelApplication.getAppContext(), "device", "iotId", "");
    }
}
