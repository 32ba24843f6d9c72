/*
 * Carries a key's id, lock type and user limit. The fastjson JSONField names on the getters make
 * the JSON keys KeyID, LockType and UserLimit instead of the bean names that would come from the
 * getter names, such as keyId.
 */
package com.lorrevel.zigbeelock.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class KeyPermission {
    private String KeyID;
    private int LockType;
    private int UserLimit;

    public KeyPermission() {
    }

    public KeyPermission(String keyId, int lockType, int userLimit) {
        KeyID = keyId;
        LockType = lockType;
        UserLimit = userLimit;
    }

    @JSONField(name = "KeyID")
    public String getKeyId() {
        return KeyID;
    }

    public void setKeyId(String keyId) {
        KeyID = keyId;
    }

    @JSONField(name = "LockType")
    public int getLockType() {
        return LockType;
    }

    public void setLockType(int lockType) {
        LockType = lockType;
    }

    @JSONField(name = "UserLimit")
    public int getUserLimit() {
        return UserLimit;
    }

    public void setUserLimit(int userLimit) {
        UserLimit = userLimit;
    }
}
