/*
 * Adds one nested value to BaseDownStream holding a page of key information: KeyInfo as a single
 * string plus CurrentPage and Total counts. All three are set and read without checks.
 */
package com.lorrevel.zigbeelock.bean.DownStream;

public class DownStreamKeyListBean extends BaseDownStream {

    private ValueBean value;


    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

        /**
         * The whole key listing is held as one string, and nothing here parses it, so callers must
         * decode it themselves.
         */
        private String KeyInfo;
        private int CurrentPage;
        private int Total;

        public String getKeyInfo() {
            return KeyInfo;
        }

        public void setKeyInfo(String KeyInfo) {
            this.KeyInfo = KeyInfo;
        }

        public int getCurrentPage() {
            return CurrentPage;
        }

        public void setCurrentPage(int CurrentPage) {
            this.CurrentPage = CurrentPage;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }
    }
}
