/*
 * Holds one key-added event: the device id, event code, key id, and server and client dates as
 * strings, plus integer lock type, user limit and status. Each value is read and written through a
 * getter and setter pair. The empty constructor leaves strings null and numbers 0, so code can
 * create a blank instance and fill it through the setters.
 */
package com.lorrevel.zigbeelock.bean;

public class AddKeyEvent {

    private String service_date;
    private String KeyID;
    private String client_date;
    private int LockType;
    private String iot_id;
    private String event_code;
    private int UserLimit;
    private int status;

    public AddKeyEvent() {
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
}
