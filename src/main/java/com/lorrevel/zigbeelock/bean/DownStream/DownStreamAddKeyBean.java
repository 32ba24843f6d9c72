/*
 * Adds one nested value object to BaseDownStream. It holds a key ID string, a lock type and a
 * status, each read and written through a plain getter and setter with no checks.
 */
package com.lorrevel.zigbeelock.bean.DownStream;

public class DownStreamAddKeyBean extends BaseDownStream {

    /**
     * Null until setValue runs, so callers reading KeyID, LockType or status through getValue must
     * check it first.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        private String KeyID;
        private int LockType;
        private int status;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
