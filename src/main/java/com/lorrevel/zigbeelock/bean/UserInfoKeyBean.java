/*
 * Links a key stored on a lock to a virtual user: iotId picks the lock, userId the virtual user
 * and lockUserId the key, while two ints give the key's type and permission type.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * A lock key bound to a virtual user, from /lock/key/user/bindlist/get.
 */
public class UserInfoKeyBean {
    private String iotId;
    private String userId;
    /**
     * A string id, whereas the type and permission fields are primitive ints that read 0 when
     * never set.
     */
    private String lockUserId;
    private int lockUserType;
    private int lockUserPermType;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(String lockUserId) {
        this.lockUserId = lockUserId;
    }

    public int getLockUserType() {
        return lockUserType;
    }

    public void setLockUserType(int lockUserType) {
        this.lockUserType = lockUserType;
    }

    public int getLockUserPermType() {
        return lockUserPermType;
    }

    public void setLockUserPermType(int lockUserPermType) {
        this.lockUserPermType = lockUserPermType;
    }
}
