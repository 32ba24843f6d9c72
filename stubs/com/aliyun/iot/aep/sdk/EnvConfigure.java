// Stand-in for the Aliyun app framework's environment settings: keeps the arguments put
// by the app in memory.
package com.aliyun.iot.aep.sdk;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EnvConfigure {
    private static final Map<String, String> ARGS = new HashMap<>();

    public static void putEnvArg(String key, String value) {
        ARGS.put(key, value);
    }

    /**
     * Nothing to load in this build: the arguments put so far are already in place.
     */
    public static void init(Application application, HashSet<String> bundles) {
    }
}
