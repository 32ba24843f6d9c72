// Stand-in for Alibaba OpenAccount's OAuth service. No third-party identity provider can be reached, so an OAuth
// sign-in always fails.
package com.alibaba.sdk.android.openaccount;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

public class OauthService {
    public void oauth(Activity activity, int platform, LoginCallback callback) {
        callback.onFailure(platform, "oauth platform not available");
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
