/*
 * Adds three gateway timestamps to the common device details; all are primitive longs, so a time
 * that was never set reads 0.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * Data of /thing/info/get for a gateway, with its times in ms.
 */
public class GwDevDetailsInfo extends DevDetailsBean {
    private long gmtCreate;
    private long gmtModified;
    /**
     * Since these are milliseconds, a java.util.Date or Calendar can take them directly, and 5000
     * divided by 1000 gives 5 seconds.
     */
    private long activeTime;

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
