/*
 * Stands in for the lock vendor's REST server that http/HttpManage posts JSON to (HttpManage.host,
 * placeholder http://lock.example/htl_lock). Listens on 127.0.0.1 at a free port and keeps in memory,
 * per iotId, the temporary passwords it is given and the unlock log. Every reply is
 * {"code":200,"msg":"success","data":...}; bad input answers code 400 with the reason in msg.
 * An unlock log entry comes only from unlock(), the lock reporting that a stored password opened it.
 */
package lock.example.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LockServer {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static final Map<String, List<Password>> passwords = new HashMap<>();
    private static final Map<String, List<LogEntry>> logs = new HashMap<>();
    private static long nextId;

    static class Password {
        long id;
        String iotId;
        String startTime;
        String expiredTime;
        String decryptedPassword;
        int usageCount;
        int status;
        String createTime;

        /** 0 invalid (expired or used up), 1 valid, 2 not yet started. */
        Password refresh() {
            long now = System.currentTimeMillis();
            status = usageCount <= 0 || now > parse(expiredTime) ? 0 : now < parse(startTime) ? 2 : 1;
            return this;
        }
    }

    static class LogEntry {
        long id;
        int type = 1;
        String openTime;
        String createTime;
        Password temporaryPassword;
    }

    /** Starts the server with empty storage; returns the base URL for HttpManage.host. */
    public static synchronized String start() throws IOException {
        passwords.clear();
        logs.clear();
        nextId = 1;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/htl_lock/", LockServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/htl_lock";
    }

    /** Not synchronized: a request being answered needs the lock to finish, and stop waits for it. */
    public static void stop() {
        server.stop(0);
    }

    /**
     * Device side: the lock iotId was opened with password. A valid stored password loses a use
     * and the unlock is logged; returns false (nothing logged) when no valid password matches.
     */
    public static synchronized boolean unlock(String iotId, String password) {
        for (Password p : list(passwords, iotId)) {
            if (p.decryptedPassword.equals(password) && p.refresh().status == 1) {
                p.usageCount--;
                LogEntry e = new LogEntry();
                e.id = nextId++;
                e.openTime = e.createTime = now();
                e.temporaryPassword = GSON.fromJson(GSON.toJson(p.refresh()), Password.class);
                list(logs, iotId).add(0, e);
                return true;
            }
        }
        return false;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out = reply(ex).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized String reply(HttpExchange ex) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String path = ex.getRequestURI().getPath().substring("/htl_lock".length());
            JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            Object data = answer(path, body);
            reply.put("code", 200);
            reply.put("msg", "success");
            reply.put("data", data);
        } catch (RuntimeException e) {
            reply.put("code", 400);
            reply.put("msg", e.getMessage());
        }
        return GSON.toJson(reply);
    }

    private static Object answer(String path, JsonObject body) {
        switch (path) {
            case "/temporary_password/list": {
                List<Password> list = list(passwords, text(body, "iotId"));
                list.forEach(Password::refresh);
                return Collections.singletonMap("data", list);
            }
            case "/temporary_password/insert": {
                Password p = new Password();
                p.iotId = text(body, "iotId");
                p.startTime = TIME.format(new Date(parse(text(body, "startTime"))));
                p.expiredTime = TIME.format(new Date(parse(text(body, "expiredTime"))));
                p.decryptedPassword = text(body, "decryptedPassword");
                p.usageCount = Integer.parseInt(text(body, "usageCount"));
                if (parse(p.expiredTime) <= parse(p.startTime) || p.usageCount <= 0) {
                    throw new IllegalArgumentException("bad time range or usageCount");
                }
                p.id = nextId++;
                p.createTime = now();
                list(passwords, p.iotId).add(p);
                return p.refresh();
            }
            case "/temporary_password/delete": {
                long id = Long.parseLong(text(body, "id"));
                for (List<Password> list : passwords.values()) {
                    if (list.removeIf(p -> p.id == id)) {
                        return null;
                    }
                }
                throw new IllegalArgumentException("no password " + id);
            }
            case "/unlock_log/list": {
                List<LogEntry> list = list(logs, text(body, "iotId"));
                int pageSize = Integer.parseInt(text(body, "pageSize"));
                return Collections.singletonMap("list", list.subList(0, Math.min(pageSize, list.size())));
            }
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            throw new IllegalArgumentException(name + " missing");
        }
        return e.getAsString();
    }

    private static <T> List<T> list(Map<String, List<T>> map, String iotId) {
        return map.computeIfAbsent(iotId, k -> new ArrayList<>());
    }

    private static long parse(String time) {
        try {
            return TIME.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + time);
        }
    }

    private static String now() {
        return TIME.format(new Date());
    }
}
