// Stand-in for the Aliyun app framework's page configuration: one entry of the app's
// assets/bundle_config.json, filled by fastjson.
package com.aliyun.iot.aep.sdk.framework.bundle;

import java.util.List;

public class PageConfigure {
    public List<NavigationConfigure> navigationConfigures;

    public static class NavigationConfigure {
        public String navigationCode;
        public String navigationIntentUrl;
        public String navigationIntentAction;
        public String navigationIntentCategory;
    }
}
