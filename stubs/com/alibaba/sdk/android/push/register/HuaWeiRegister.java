// Stand-in for Alibaba mobile push's Huawei channel register; no vendor channel is reachable, so it does nothing.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
