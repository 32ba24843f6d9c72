/*
 * Holds a key's time limits as one nested value: a key ID and lock type, a start and end date, and
 * three daily windows, each a start and an end time. Every date and time is kept as a string, so
 * nothing here checks or parses a format. Callers get exactly the text that was set. Unlike the
 * other beans in this package it extends nothing, so the value is its only state.
 */
package com.lorrevel.zigbeelock.bean.DownStream;

public class DownStreamKeyTimeBean {

    /**
     * Null until setValue is called, so readers of getValue must check for null before reaching
     * the windows.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        /**
         * Any of these ten fields left unset stays null, or 0 for LockType, so readers must handle
         * a missing window or date themselves.
         */
        private String SecondStartTime;
        private String SecondEndTime;
        private String EndDate;
        private String KeyID;
        private String FirstStartTime;
        private String FirstEndTime;
        /**
         * The only numeric field; it defaults to 0 when it is never set.
         */
        private int LockType;
        private String StartDate;
        private String ThirdEndTime;
        private String ThirdStartTime;

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getThirdStartTime() {
            return ThirdStartTime;
        }

        public void setThirdStartTime(String ThirdStartTime) {
            this.ThirdStartTime = ThirdStartTime;
        }

        public String getFirstStartTime() {
            return FirstStartTime;
        }

        public void setFirstStartTime(String FirstStartTime) {
            this.FirstStartTime = FirstStartTime;
        }

        public String getSecondEndTime() {
            return SecondEndTime;
        }

        public void setSecondEndTime(String SecondEndTime) {
            this.SecondEndTime = SecondEndTime;
        }

        public String getSecondStartTime() {
            return SecondStartTime;
        }

        public void setSecondStartTime(String SecondStartTime) {
            this.SecondStartTime = SecondStartTime;
        }

        public String getKeyID() {
            return KeyID;
        }

        public void setKeyID(String KeyID) {
            this.KeyID = KeyID;
        }

        public String getThirdEndTime() {
            return ThirdEndTime;
        }

        public void setThirdEndTime(String ThirdEndTime) {
            this.ThirdEndTime = ThirdEndTime;
        }

        public int getLockType() {
            return LockType;
        }

        public void setLockType(int LockType) {
            this.LockType = LockType;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public String getFirstEndTime() {
            return FirstEndTime;
        }

        public void setFirstEndTime(String FirstEndTime) {
            this.FirstEndTime = FirstEndTime;
        }
    }
}
