/*
 * Extends the shared device entry with the product name and the binding's last change time, and
 * keeps the status, owner flag and names from CommDevInfo.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * A device bound to the account, from /uc/listBindingByAccount.
 */
public class GwDevInfo extends CommDevInfo {
    private String productName;
    private long gmtModified;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }
}
