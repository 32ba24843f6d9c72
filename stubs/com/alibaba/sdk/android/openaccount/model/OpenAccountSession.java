// Stand-in for Alibaba OpenAccount's session: which account signed in, under which login id.
package com.alibaba.sdk.android.openaccount.model;

public class OpenAccountSession {
    public final String identityId;
    public final String loginId;

    public OpenAccountSession(String identityId, String loginId) {
        this.identityId = identityId;
        this.loginId = loginId;
    }
}
