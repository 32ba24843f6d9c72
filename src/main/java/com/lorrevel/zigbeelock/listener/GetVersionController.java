package com.lorrevel.zigbeelock.listener;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrevel.zigbeelock.bean.VersionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the version server for the latest app version: GET {@link #url} with the query parameters
 * appName and appType, answered with a VersionBean as JSON, bare or under "data". The answer goes
 * to the listener as onModelChanged(MODEL_VERSION, VersionBean) from a worker thread; an
 * unreachable server or an unreadable answer is dropped quietly.
 */
public class GetVersionController {
    public static final int MODEL_VERSION = 2;
    /** The version server; a placeholder host until the real one is known. */
    public static String url = "http://version.example/app/version";

    private IModelChangeListener listener;

    public GetVersionController(Context context) {
    }

    public void setModelChangeListener(IModelChangeListener listener) {
        this.listener = listener;
    }

    /** what: the request kind (1, latest version); its answer comes back as MODEL_VERSION. */
    public void sendAsyncMessage(int what, final String appName, final String appType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionBean bean = request(appName, appType);
                IModelChangeListener l = listener;
                if (bean != null && l != null) {
                    l.onModelChanged(MODEL_VERSION, bean);
                }
            }
        }, "GetVersionController").start();
    }

    private static VersionBean request(String appName, String appType) {
        HttpURLConnection conn = null;
        try {
            String query = Uri.parse(url).buildUpon().appendQueryParameter("appName", appName)
                    .appendQueryParameter("appType", appType).build().toString();
            conn = (HttpURLConnection) new URL(query).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject json = JSON.parseObject(out.toString("UTF-8"));
            JSONObject data = json.getJSONObject("data");
            return (data != null ? data : json).toJavaObject(VersionBean.class);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
