package com.lorrevel.zigbeelock.bean.new_version;

import java.util.List;

/**
 * Reply data of /temporary_password/list; Data is one temporary password.
 */
public class PasswordListItemBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private long id;
        private String startTime;
        private String expiredTime;
        private String decryptedPassword;
        /**
         * Uses left.
         */
        private int usageCount;
        /**
         * 0 invalid, 1 valid, 2 waiting to take effect.
         */
        private int status;

        public long getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public String getDecryptedPassword() {
            return decryptedPassword;
        }

        public int getUsageCount() {
            return usageCount;
        }

        public int getStatus() {
            return status;
        }
    }
}
