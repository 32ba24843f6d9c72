/*
 * A pushed device event whose value is a PassWordBean, with the device id and identifier
 * inherited.
 */
package com.lorrevel.zigbeelock.bean;

import com.lorrevel.zigbeelock.bean.DownStream.BaseDownStream;

public class DownStreamPsBean extends BaseDownStream {
    private PassWordBean value;

    public PassWordBean getValue() {
        return value;
    }

    public void setValue(PassWordBean value) {
        this.value = value;
    }
}
