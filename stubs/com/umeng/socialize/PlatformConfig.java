// Stand-in for Umeng share's platform keys: remembers the id and key given for each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> PLATFORMS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        PLATFORMS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        PLATFORMS.put("QQ", new String[]{appId, appKey});
    }

    public static void setDing(String appId) {
        PLATFORMS.put("DINGTALK", new String[]{appId});
    }
}
