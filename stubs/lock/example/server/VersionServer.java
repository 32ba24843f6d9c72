/*
 * Stands in for the vendor's app-version server that listener/GetVersionController asks
 * (GetVersionController.url, placeholder http://version.example/app/version) and that
 * biz/UpdateService downloads the new APK from. Listens on 127.0.0.1 at a free port and keeps the
 * versions it is given per app name and type. GET /app/version?appName=&appType= answers the
 * latest one as {"data":{verCode, verName, type, updateContent, updateUrl}}, or HTTP 404 when none
 * is kept; GET /app/download/NAME-VERCODE.apk sends that version's file.
 */
package lock.example.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VersionServer {
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static String base;
    private static final Map<String, Map<String, Object>> versions = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();

    /** Starts the server with no versions; returns the URL for GetVersionController.url. */
    public static synchronized String start() throws IOException {
        versions.clear();
        files.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/", VersionServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
        return base + "/version";
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    /**
     * Publishes a version of appName/appType: type 1 offers the update, 2 forces it; content is the
     * change list (";" between lines); apk is the file the update downloads.
     */
    public static synchronized void publish(String appName, String appType, String verCode, String verName, int type,
                                            String content, byte[] apk) {
        String file = appName + "-" + verCode + ".apk";
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("verCode", verCode);
        v.put("verName", verName);
        v.put("type", type);
        v.put("updateContent", content);
        v.put("updateUrl", base + "/download/" + file);
        versions.put(appName + "/" + appType, v);
        files.put(file, apk);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out = null;
        String path = ex.getRequestURI().getPath();
        synchronized (VersionServer.class) {
            if (path.equals("/app/version")) {
                Map<String, String> q = new HashMap<>();
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                Map<String, Object> v = versions.get(q.get("appName") + "/" + q.get("appType"));
                if (v != null) {
                    out = GSON.toJson(java.util.Collections.singletonMap("data", v)).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                }
            } else if (path.startsWith("/app/download/")) {
                out = files.get(path.substring("/app/download/".length()));
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
