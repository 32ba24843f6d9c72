/*
 * Immutably pairs a key with the user who owns it; every field is set once, in the constructor.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.Objects;

/**
 * A key with the name and avatar of its user, to label history records; equal by key, type and user.
 */
public class UserKeyBean {
    private final String keyId;
    private final String userId;
    private final String avatar;
    private final int lockUserType;
    private final String userName;

    public UserKeyBean(String keyId, String userId, String avatar, int lockUserType, String userName) {
        this.keyId = keyId;
        this.userId = userId;
        this.avatar = avatar;
        this.lockUserType = lockUserType;
        this.userName = userName;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLockUserType() {
        return lockUserType;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Compares only keyId, userId and lockUserType and ignores avatar and userName, so beans for
     * key "5", user "u1", type 1 with different names are equal, and a HashSet keeps only the
     * first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserKeyBean)) return false;
        UserKeyBean that = (UserKeyBean) o;
        return lockUserType == that.lockUserType && Objects.equals(keyId, that.keyId) && Objects.equals(userId, that.userId);
    }

    /**
     * Hashes the same three fields that equals compares, so equal beans always land in the same
     * hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(keyId, userId, lockUserType);
    }
}
