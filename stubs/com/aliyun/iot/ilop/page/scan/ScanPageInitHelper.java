// Stand-in for the Aliyun scan page's router set-up: the SDK scan page is not part of this
// build (the app opens its own scanner), so there is no route to add.
package com.aliyun.iot.ilop.page.scan;

public class ScanPageInitHelper {
    public static void initPageScanRouterConfig() {
    }
}
