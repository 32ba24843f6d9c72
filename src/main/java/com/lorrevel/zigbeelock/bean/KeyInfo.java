/*
 * Describes one key on a lock: its id, lock type, user limit, an extension object and an integer
 * validity flag. Each is exposed through a getter and setter. KeyExtendBean is a nested static
 * class with no fields or methods, so the extension carries no data.
 */
package com.lorrevel.zigbeelock.bean;

public class KeyInfo {

    private String KeyID;
    private int LockType;
    private int UserLimit;
    private KeyExtendBean KeyExtend;
    private int IsValid;

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String KeyID) {
        this.KeyID = KeyID;
    }

    public int getLockType() {
        return LockType;
    }

    public void setLockType(int LockType) {
        this.LockType = LockType;
    }

    public int getUserLimit() {
        return UserLimit;
    }

    public void setUserLimit(int UserLimit) {
        this.UserLimit = UserLimit;
    }

    public KeyExtendBean getKeyExtend() {
        return KeyExtend;
    }

    public void setKeyExtend(KeyExtendBean KeyExtend) {
        this.KeyExtend = KeyExtend;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int IsValid) {
        this.IsValid = IsValid;
    }

    public static class KeyExtendBean {
    }
}
