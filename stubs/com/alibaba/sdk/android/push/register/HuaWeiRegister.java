// Stand-in for the Alibaba push SDK's Huawei channel: there is no vendor channel in this build,
// so registering only logs.
package com.alibaba.sdk.android.push.register;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "no Huawei push channel in this build");
    }
}
