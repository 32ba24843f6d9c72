// Stand-in for the Aliyun page router: hands a URL (or a registered page code) to the handler
// registered for it through RouterExternal, which starts the page; an unknown URL is logged.
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.iot.aep.routerexternal.RouterExternal;

public class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void toUrl(Context context, String url) {
        toUrl(context, url, null);
    }

    public void toUrl(Context context, String url, Bundle bundle) {
        String target = RouterExternal.getInstance().getUrl(url);
        IUrlHandler handler = RouterExternal.getInstance().getHandler(target);
        if (handler == null) {
            Log.w("Router", "no page registered for " + url);
            return;
        }
        handler.onUrlHandle(context, target, bundle, false, 0);
    }
}
