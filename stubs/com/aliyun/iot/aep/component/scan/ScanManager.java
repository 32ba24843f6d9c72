// Stand-in for the Aliyun scan component's plugin registry: remembers the plugins by name.
package com.aliyun.iot.aep.component.scan;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    private final Map<String, IScanPlugin> plugins = new LinkedHashMap<>();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPlugin(String name, IScanPlugin plugin) {
        plugins.put(name, plugin);
    }
}
