/*
 * A serializable record of one device as a user sees it: names, IoT and product identifiers, a
 * modification time, gateway status, the isRed and owned flags, and a list of CommDevInfo entries.
 * equals and hashCode use the same ten fields, so instances can serve as hash keys. Any change,
 * including one to gmtModified alone, makes two instances unequal.
 */
package com.lorrevel.zigbeelock.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class UserDevInfo implements Serializable {
    private String deviceName;
    private String nikeName;
    private String devIotId;
    private String productKey;
    private String productName;
    private long gmtModified;
    private int gwStatus;
    private int isRed;
    private int owned;
    /**
     * Serializing an instance also serializes this list, which succeeds only if the list and its
     * CommDevInfo elements are Serializable.
     */
    private List<CommDevInfo> LockDevInfos;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance is never equal to a
        // plain UserDevInfo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        UserDevInfo that = (UserDevInfo) o;
        // Objects.equals treats two nulls as equal. The list is compared with List.equals, which
        // is order-sensitive, so the same locks in a different order make two infos unequal.
        return gmtModified == that.gmtModified &&
                gwStatus == that.gwStatus &&
                owned == that.owned &&
                isRed == that.isRed &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(productName, that.productName) &&
                Objects.equals(productKey, that.productKey) &&
                Objects.equals(nikeName, that.nikeName) &&
                Objects.equals(devIotId, that.devIotId) &&
                Objects.equals(LockDevInfos, that.LockDevInfos);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. Changing any of them through a setter while
        // the object is a HashMap key or HashSet member leaves it unreachable there.
        return Objects.hash(deviceName, productName, productKey, nikeName, devIotId, gmtModified, gwStatus, owned, isRed, LockDevInfos);
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getGwStatus() {
        return gwStatus;
    }

    public void setGwStatus(int gwStatus) {
        this.gwStatus = gwStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDevIotId() {
        return devIotId;
    }

    public void setDevIotId(String devIotId) {
        this.devIotId = devIotId;
    }

    public List<CommDevInfo> getLockDevInfos() {
        return LockDevInfos;
    }

    public void setLockDevInfos(List<CommDevInfo> lockDevInfos) {
        LockDevInfos = lockDevInfos;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }
}
