// Stand-in for Alibaba OpenAccount's configuration: the client's locale ("zh_CN"/"en_US").
package com.alibaba.sdk.android.openaccount;

public class OpenAccountConfigs {
    public static String clientLocal = "zh_CN";
}
