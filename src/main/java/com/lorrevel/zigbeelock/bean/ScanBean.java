package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * Reply of /uc/scanBindByShareQrCode; its data is a DataBean.
 */
public class ScanBean {

    public static class DataBean {
        private List<String> iotIdList;

        public List<String> getIotIdList() {
            return iotIdList;
        }

        public void setIotIdList(List<String> iotIdList) {
            this.iotIdList = iotIdList;
        }
    }
}
