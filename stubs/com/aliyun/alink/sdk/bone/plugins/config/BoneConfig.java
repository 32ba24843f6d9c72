// Stand-in for the Aliyun Bone (RN container) settings: a key -> value map kept in memory.
package com.aliyun.alink.sdk.bone.plugins.config;

import java.util.HashMap;
import java.util.Map;

public class BoneConfig {
    private static final Map<String, String> VALUES = new HashMap<>();

    public static synchronized void set(String key, String value) {
        VALUES.put(key, value);
    }

    public static synchronized String get(String key) {
        return VALUES.get(key);
    }
}
