/*
 * Describes the current account's relation to one device through a role flag and a display alias;
 * AccountAndDev reuses it unchanged under its own type name.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * Data of /uc/getByAccountAndDev; owned 1 = admin, 0 = ordinary user.
 */
public class DevAndAccountBean {
    private int owned;
    private String identityAlias;

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }
}
