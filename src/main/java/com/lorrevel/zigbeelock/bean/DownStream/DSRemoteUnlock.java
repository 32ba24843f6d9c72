/*
 * Adds a single int status, with a getter and setter, to BaseDownStream.
 */
package com.lorrevel.zigbeelock.bean.DownStream;

public class DSRemoteUnlock extends BaseDownStream {
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
