/*
 * Stands in for the vendor's weather server that NewDevListActivity asks for the header's weather
 * (NewDevListActivity.weatherHost, placeholder http://cloud.lockhome.example:3001). Listens on
 * 127.0.0.1 at a free port and keeps the readings it is fed per city, as a weather service is fed
 * by its stations. GET /watter?city=NAME answers {"status":200,"data":[reading...]} with one reading
 * per province that has a city of that name, or {"status":404,"msg":...,"data":[]} for a city it
 * has no reading of. A reading is the city's province, the temperature now, and today's sky
 * (an index into the app's weather names) with its lowest and highest temperature.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static final Map<String, List<Map<String, Object>>> readings = new HashMap<>();

    /** Starts the server with no readings; returns the base URL for NewDevListActivity.weatherHost. */
    public static synchronized String start() throws IOException {
        readings.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/watter", WeatherServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    /** A station of city (in province) reports; it replaces that city's earlier reading. */
    public static synchronized void report(String city, String province, double temperature, int sky, int minTemp, int maxTemp) {
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("dayImg", sky);
        today.put("minTemp", minTemp);
        today.put("maxTemp", maxTemp);
        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("temperature", temperature);
        weather.put("today", today);
        weather.put("tomorrow", today);
        Map<String, Object> cityInfo = new LinkedHashMap<>();
        cityInfo.put("city", city);
        cityInfo.put("province", province);
        Map<String, Object> reading = new LinkedHashMap<>();
        reading.put("cityInfo", cityInfo);
        reading.put("weather", weather);
        List<Map<String, Object>> list = readings.computeIfAbsent(city, k -> new ArrayList<>());
        list.removeIf(r -> province.equals(((Map<?, ?>) r.get("cityInfo")).get("province")));
        list.add(reading);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out = reply(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static synchronized String reply(String query) throws IOException {
        String city = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("city=")) {
                city = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Map<String, Object>> list = readings.get(city);
        reply.put("status", list == null ? 404 : 200);
        reply.put("msg", list == null ? "no weather for city " + city : "success");
        reply.put("data", list == null ? new ArrayList<>() : list);
        return GSON.toJson(reply);
    }
}
