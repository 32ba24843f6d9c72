// Stand-in for Alibaba OpenAccount's config manager; offline login is not supported, so sign-in checks the network first.
package com.alibaba.sdk.android.openaccount;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportOfflineLogin() {
        return false;
    }
}
