package com.lorrevel.zigbeelock.utils;

import com.lorrevel.zigbeelock.bean.UserDevInfo;

import java.util.Comparator;

/**
 * Orders the gateways of the device list by gmtModified, oldest first, so a newly bound one comes last.
 */
public class GwDevOrder implements Comparator<UserDevInfo> {

    @Override
    public int compare(UserDevInfo a, UserDevInfo b) {
        long x = a.getGmtModified();
        long y = b.getGmtModified();
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
