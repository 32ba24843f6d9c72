// Stand-in for the Aliyun app framework's bundle manager: reads the page configurations from
// the asset bundle_config.json (a JSON array of PageConfigure) and hands each to the register.
package com.aliyun.iot.aep.sdk.framework.bundle;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BundleManager {
    private static final String TAG = "BundleManager";
    private static final String CONFIG_FILE = "bundle_config.json";

    /**
     * A missing or unreadable config file registers nothing.
     */
    public static void init(Application application, IBundleRegister register) {
        List<PageConfigure> pages;
        try {
            pages = JSON.parseArray(readAsset(application, CONFIG_FILE), PageConfigure.class);
        } catch (Exception e) {
            Log.w(TAG, "no page configuration read from " + CONFIG_FILE, e);
            return;
        }
        if (pages == null) {
            return;
        }
        for (PageConfigure page : pages) {
            register.registerPage(application, page);
        }
    }

    private static String readAsset(Application application, String name) throws IOException {
        InputStream in = application.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
