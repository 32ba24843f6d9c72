// Stand-in for the OpenAccount SDK's settings: only the client locale the app reads and writes
// (en_US until the app sets it from the system language).
package com.alibaba.sdk.android.openaccount;

public class OpenAccountConfigs {
    public static String clientLocal = "en_US";
}
