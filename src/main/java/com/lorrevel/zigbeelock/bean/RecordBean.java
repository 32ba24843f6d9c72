/*
 * Records one share of a lock: the recipient account, the lock's iot id, the shared password, the
 * share time as a Long, the share mode string and a sequence number. The full constructor sets all
 * six fields in declaration order. The empty constructor leaves them null for filling through the
 * setters.
 */
package com.lorrevel.zigbeelock.bean;

public class RecordBean {
    String account;//邮箱
    String lockIot;//锁的iotid
    String password;//分享密码
    /**
     * Boxed Long, so it stays null when unset, and unboxing it to a primitive long would then
     * throw.
     */
    Long shareTime;//分享日期
    String shareMode;//分享方式
    Long no;

    public RecordBean(String account, String lockIot, String password, Long shareTime, String shareMode, Long no) {
        this.account = account;
        this.lockIot = lockIot;
        this.password = password;
        this.shareTime = shareTime;
        this.shareMode = shareMode;
        this.no = no;
    }

    public RecordBean() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLockIot() {
        return lockIot;
    }

    public void setLockIot(String lockIot) {
        this.lockIot = lockIot;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getShareTime() {
        return shareTime;
    }

    public void setShareTime(Long shareTime) {
        this.shareTime = shareTime;
    }

    public String getShareMode() {
        return shareMode;
    }

    public void setShareMode(String shareMode) {
        this.shareMode = shareMode;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }
}
