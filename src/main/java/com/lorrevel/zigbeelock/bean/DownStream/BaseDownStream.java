/*
 * Base of pushed device events: iotId names the device and identifier names the event kind, while
 * each subclass adds its own value field.
 */
package com.lorrevel.zigbeelock.bean.DownStream;

/**
 * Common part of a device event pushed on /thing/events.
 */
public class BaseDownStream {
    private String iotId;
    private String identifier;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
