/*
 * Holds a list of history rows. Each nested DataBean carries the device id, the event code, two
 * date strings, the key id and lock type, the user limit and status, plus avatar, message and
 * color text. Dates, status and user limit stay strings, so nothing is parsed when a row is read.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * /lock/event/history/query data for the t_person cache; DataBean is also one row of it.
 */
public class HistoryInfo {
    /**
     * Null until set, so an unset list and an empty result are different states for callers.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Snake_case names such as iot_id and event_code differ from the camelCase used by other
         * beans; changing a field or accessor name may change the key it binds to.
         */
        private String iot_id;
        private String event_code;
        private String service_date;
        private String client_date;
        private String KeyID;
        private int LockType;
        /**
         * UserLimit and status are strings here but ints in EventsAddKey.ValueBean, so copying
         * values between the two needs Integer.parseInt or String.valueOf.
         */
        private String UserLimit;
        private String status;
        private String avatar;
        /**
         * Starts as an empty string, so a row built with the no-argument constructor returns ""
         * rather than null until the message is set.
         */
        private String messages = "";
        private String color;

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

        public String getClient_date() {
            return client_date;
        }

        public void setClient_date(String client_date) {
            this.client_date = client_date;
        }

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

        public String getUserLimit() {
            return UserLimit;
        }

        public void setUserLimit(String UserLimit) {
            this.UserLimit = UserLimit;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMessages() {
            return messages;
        }

        public void setMessages(String messages) {
            this.messages = messages;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
