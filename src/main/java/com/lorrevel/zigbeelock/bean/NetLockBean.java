/*
 * Holds the identifiers of a sub-device, an old gateway and a new gateway: for each, a product
 * key, device name and iot id, plus one integer status. Each field is private and reached through
 * a getter and setter pair. The pairs are declared in mixed order rather than grouped by device,
 * so match names carefully when editing. Only the implicit empty constructor exists, so instances
 * start with null strings and status 0 until filled through the setters.
 */
package com.lorrevel.zigbeelock.bean;

public class NetLockBean {

    private String newGwProductKey;
    private String newGwIotId;
    private String newGwDeviceName;
    private String oldGwProductKey;
    private String oldGwIotId;
    private String oldGwDeviceName;
    private String subProductKey;
    private String subDeviceName;
    private String subIotId;
    private int status;

    public String getNewGwProductKey() {
        return newGwProductKey;
    }

    public void setNewGwProductKey(String newGwProductKey) {
        this.newGwProductKey = newGwProductKey;
    }

    public String getOldGwIotId() {
        return oldGwIotId;
    }

    public void setOldGwIotId(String oldGwIotId) {
        this.oldGwIotId = oldGwIotId;
    }

    public String getNewGwDeviceName() {
        return newGwDeviceName;
    }

    public void setNewGwDeviceName(String newGwDeviceName) {
        this.newGwDeviceName = newGwDeviceName;
    }

    public String getOldGwProductKey() {
        return oldGwProductKey;
    }

    public void setOldGwProductKey(String oldGwProductKey) {
        this.oldGwProductKey = oldGwProductKey;
    }

    public String getSubDeviceName() {
        return subDeviceName;
    }

    public void setSubDeviceName(String subDeviceName) {
        this.subDeviceName = subDeviceName;
    }

    public String getNewGwIotId() {
        return newGwIotId;
    }

    public void setNewGwIotId(String newGwIotId) {
        this.newGwIotId = newGwIotId;
    }

    public String getSubProductKey() {
        return subProductKey;
    }

    public void setSubProductKey(String subProductKey) {
        this.subProductKey = subProductKey;
    }

    public String getOldGwDeviceName() {
        return oldGwDeviceName;
    }

    public void setOldGwDeviceName(String oldGwDeviceName) {
        this.oldGwDeviceName = oldGwDeviceName;
    }

    public String getSubIotId() {
        return subIotId;
    }

    public void setSubIotId(String subIotId) {
        this.subIotId = subIotId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
