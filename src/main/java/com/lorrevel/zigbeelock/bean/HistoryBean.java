/*
 * Holds one lock history entry: device id, message, event code, key id, server and client dates,
 * lock type, user limit, status, a timestamp string, a sequence number, and the user's name and
 * avatar. Identity rests only on event code and timestamp. Two entries with the same pair are
 * equal whatever their other fields hold, so collections treat repeated events as one.
 */
package com.lorrevel.zigbeelock.bean;

import android.text.TextUtils;

import java.util.Objects;

public class HistoryBean {
    private String iot_id;
    private String message;
    private String event_code;
    private String service_date;
    private String KeyID;
    private String client_date;
    private int LockType;
    private int UserLimit;
    private int status;
    private String Timestamp;
    private Long no;
    private String userName;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIot_id() {
        return iot_id;
    }

    public void setIot_id(String iot_id) {
        this.iot_id = iot_id;
    }

    public String getEvent_code() {
        return event_code;
    }

    public void setEvent_code(String event_code) {
        this.event_code = event_code;
    }

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String KeyID) {
        this.KeyID = KeyID;
    }

    public String getClient_date() {
        return client_date;
    }

    public void setClient_date(String client_date) {
        this.client_date = client_date;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The arguments run iot_id through status, then timestamp, no, avatar and userName. Note that
     * avatar comes before userName. Swapping those two strings still compiles but stores each in
     * the other's field.
     */
    public HistoryBean(String iot_id, String event_code, String service_date, String keyID, String client_date, int lockType, int userLimit, int status, String timestamp, Long no, String avatar, String userName) {
        this.iot_id = iot_id;
        this.event_code = event_code;
        this.service_date = service_date;
        KeyID = keyID;
        this.client_date = client_date;
        LockType = lockType;
        UserLimit = userLimit;
        this.status = status;
        Timestamp = timestamp;
        this.no = no;
        this.avatar = avatar;
        this.userName = userName;
    }

    public HistoryBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HistoryBean) {
            HistoryBean newbean = (HistoryBean) obj;
            // An argument whose event code or timestamp is null or empty never counts as equal,
            // even to an entry holding the same empty values.
            if (TextUtils.isEmpty(newbean.getEvent_code()) ||
                    TextUtils.isEmpty(newbean.getTimestamp())) {
                return false;
            } else if (newbean.getEvent_code().equals(getEvent_code()) &&
                    newbean.getTimestamp().equals(getTimestamp())) {
                // Reached only when both event codes and both timestamps match. This entry's own
                // fields may be null, because the comparison calls equals on the argument's
                // non-empty strings.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal entries share a hash.
        // Objects.hash accepts null values.
        return Objects.hash(getEvent_code(), getTimestamp());
    }
}
