package com.lorrevel.zigbeelock.app;

import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Initialises the SDK pieces this build uses at the start of LorrevelApplication.sdkInit. Only
 * the push service needs it, before PushManager registers it.
 */
public class ApplicationHelper {

    public void onCreate(Application application) {
        PushServiceFactory.init(application);
    }
}
