// Stand-in for the Aliyun router's native-page registry: remembers code -> URL pairs and
// URL -> handler registrations (a later registration of a URL replaces the earlier one).
package com.aliyun.iot.aep.routerexternal;

import com.aliyun.iot.aep.component.router.IUrlHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterExternal {
    private static final RouterExternal INSTANCE = new RouterExternal();

    private final Map<String, String> codeUrls = new HashMap<>();
    private final Map<String, IUrlHandler> handlers = new HashMap<>();

    public static RouterExternal getInstance() {
        return INSTANCE;
    }

    public synchronized void registerNativeCodeUrl(String code, String url) {
        codeUrls.put(code, url);
    }

    public synchronized void registerNativePages(List<String> urls, IUrlHandler handler) {
        for (String url : urls) {
            handlers.put(url, handler);
        }
    }

    /**
     * The URL registered for a code; any other string is taken as a URL already.
     */
    public synchronized String getUrl(String urlOrCode) {
        String url = codeUrls.get(urlOrCode);
        return url != null ? url : urlOrCode;
    }

    public synchronized IUrlHandler getHandler(String url) {
        return handlers.get(url);
    }
}
