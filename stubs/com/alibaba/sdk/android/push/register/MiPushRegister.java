// Stand-in for the Alibaba push SDK's Xiaomi channel: there is no vendor channel in this build,
// so registering only logs.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "no Xiaomi push channel in this build");
    }
}
