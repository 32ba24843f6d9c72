/*
 * Describes one account bound to a device by its id, alias, role flag and last change time; being
 * Serializable, the record can be passed between screens.
 */
package com.lorrevel.zigbeelock.bean;

import java.io.Serializable;

/**
 * An account bound to a device, from /uc/listBindingByDev; owned 1 = admin.
 */
public class GwDevBindUserInfo implements Serializable {
    private String identityId;
    private String identityAlias;
    private int owned;
    /**
     * A primitive long, so a value that was never set reads 0 rather than null.
     */
    private long gmtModified;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }
}
