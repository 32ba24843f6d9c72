/*
 * Wraps the sub-device list of a gateway; data is null until set.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * Data of /subdevices/list.
 */
public class SetDevInfo {
    private List<LockDevInfo> data;

    public List<LockDevInfo> getData() {
        return data;
    }

    public void setData(List<LockDevInfo> data) {
        this.data = data;
    }
}
