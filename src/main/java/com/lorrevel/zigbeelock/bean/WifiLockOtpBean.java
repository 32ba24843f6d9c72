/*
 * Holds a list of OTP entries for a lock, each with a password, a start and an end time, a use
 * count and a key id.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * The OTP property of a Wi-Fi lock: RD password, SD/ED start/end in epoch seconds, VC valid count, KD key id.
 */
public class WifiLockOtpBean {
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    public static class ValueBean {
        private String RD;
        /**
         * SD and ED hold numeric text; Long.parseLong followed by multiplying by 1000 gives
         * milliseconds, so "60" becomes 60000.
         */
        private String SD;
        private String ED;
        /**
         * An int, unlike the string times, so it reads 0 when never set.
         */
        private int VC;
        private String KD;

        public String getRD() {
            return RD;
        }

        public void setRD(String RD) {
            this.RD = RD;
        }

        public String getSD() {
            return SD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public String getED() {
            return ED;
        }

        public void setED(String ED) {
            this.ED = ED;
        }

        public int getVC() {
            return VC;
        }

        public void setVC(int VC) {
            this.VC = VC;
        }

        public String getKD() {
            return KD;
        }

        public void setKD(String KD) {
            this.KD = KD;
        }
    }
}
