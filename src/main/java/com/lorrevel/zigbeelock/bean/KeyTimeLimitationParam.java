/*
 * Pairs a key id with a lock type. The JSONField names on the getters keep the JSON keys spelled
 * KeyID and LockType.
 */
package com.lorrevel.zigbeelock.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class KeyTimeLimitationParam {
    String KeyID;
    int LockType;

    @JSONField(name = "KeyID")
    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }
    @JSONField(name = "LockType")
    public int getLockType() {
        return LockType;
    }

    public void setLockType(int lockType) {
        LockType = lockType;
    }


}
