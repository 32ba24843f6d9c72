// Stand-in for Alibaba OpenAccount's entry point: hands out its services.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public class OpenAccountSDK {
    private static final OauthService OAUTH = new OauthService();
    private static final OpenAccountUIService UI = new OpenAccountUIService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == OauthService.class) {
            return (T) OAUTH;
        }
        return type == OpenAccountUIService.class ? (T) UI : null;
    }
}
