// Stand-in for Alibaba mobile push's Xiaomi channel register; no vendor channel is reachable, so it does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
