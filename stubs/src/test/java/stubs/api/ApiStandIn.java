package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which can't be had here: a loopback HTTP server that answers
 * every endpoint the app calls, in the JSON shapes the app parses, computed from the data files
 * in {@code stubs/data} ("{root}" in them becomes this server's root url). Lists are paged
 * ({@code page}, {@code has}), filtered by tag and searched by title; the update check compares
 * {@code ver}. Files under {@code img/} and {@code files/} are served as they are, with no
 * Content-Type for a kind it does not know; an image's resize option after "@" is ignored. Run it
 * alone with {@code java stubs.api.ApiStandIn [port]}.
 */
public class ApiStandIn {
    public static final String ROOT_PATH = "/api/rest/";
    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Gson gson = new Gson();
    private final Map<String, Integer> searchReports = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private volatile boolean online = true;

    private ApiStandIn(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // Requests are answered side by side, so one slow client does not hold up the rest.
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on {@code port} (0 for any free one) over {@code stubs/data}. */
    public static ApiStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("standin.data", "stubs/data")));
    }

    /** Starts a server over another folder of data files. */
    public static ApiStandIn start(int port, Path dataDir) throws IOException {
        return new ApiStandIn(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + standIn.rootUrl());
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT_PATH;
    }

    /** While offline every request fails with 503, as if the server were down. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many requests reached this path (below the API root). */
    public int getHits(String api) {
        return hits.getOrDefault(api, 0);
    }

    /** The keywords reported through the search service, with their counts. */
    public Map<String, Integer> getSearchReports() {
        return searchReports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!online) {
                send(exchange, 503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(ROOT_PATH)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String api = path.substring(ROOT_PATH.length());
            if (api.startsWith("img/") && api.contains("@")) {
                // What follows "@" is the image server's resize option, which is ignored.
                api = api.substring(0, api.indexOf('@'));
            }
            hits.merge(api, 1, Integer::sum);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (api.startsWith("img/") || api.startsWith("files/")) {
                Path file = dataDir.resolve(api).normalize();
                if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    // A "name" query asks for the header's short form, without the space and quotes.
                    exchange.getResponseHeaders().add("Content-Disposition", query.containsKey("name")
                            ? "attachment;filename=" + query.get("name") : "attachment; filename=\"" + file.getFileName() + "\"");
                    send(exchange, 200, contentType(file), Files.readAllBytes(file));
                }
                return;
            }
            JsonObject answer = answer(api, query);
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String api, Map<String, String> query) throws IOException {
        switch (api) {
            case "core/splash/android":
                return result(0, "", data("splash.json"));
            case "core/update/check":
                return checkUpdate(Long.parseLong(query.getOrDefault("ver", "0")));
            case "core/params/android":
                JsonObject params = data("params.json").getAsJsonObject();
                return query.getOrDefault("ver", "0").equals(params.get("param_last_update_key").getAsString())
                        ? result(1, "参数没有变化", null) : result(0, "", params);
            case "app/config/web":
                JsonObject web = data("web_config.json").getAsJsonObject();
                return Long.parseLong(query.getOrDefault("v", "0")) < web.get("ver").getAsLong()
                        ? result(0, "", web) : result(1, "配置没有变化", null);
            case "app/recommend/home":
                return page(videos(null, null), data("banners.json").getAsJsonArray(), query);
            case "app/recommend/tags":
                return page(data("tags.json").getAsJsonArray(), null, query);
            case "app/recommend/tag":
                return page(videos(query.get("tid"), null), null, query);
            case "app/search/video":
                return page(videos(null, query.getOrDefault("q", "")), null, query);
            case "app/search/report":
                int count = searchReports.merge(query.getOrDefault("q", ""), 1, Integer::sum);
                return result(0, "", gson.toJsonTree(String.valueOf(count)));
            case "app/setting":
                return page(data("settings.json").getAsJsonArray(), null, query);
            case "app/feedback":
                synchronized (feedback) {
                    feedback.add(query);
                    return result(0, "感谢反馈", gson.toJsonTree(String.valueOf(feedback.size())));
                }
            default:
                if (api.startsWith("app/operate/")) {
                    boolean known = videos(null, null).toString().contains("\"id\":" + query.get("id") + ",");
                    return result(known ? 0 : 2, known ? "" : "视频不存在", gson.toJsonTree(known));
                }
                return null;
        }
    }

    private JsonObject checkUpdate(long installed) throws IOException {
        JsonObject latest = data("update.json").getAsJsonObject();
        if (latest.get("ver").getAsLong() > installed) {
            return result(0, "", latest);
        }
        return result(1, "当前为最新版本", null);
    }

    /** Videos, newest first, of one tag and/or whose title holds the keyword. */
    private JsonArray videos(String tagId, String keyword) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data("videos.json").getAsJsonArray()) {
            JsonObject video = element.getAsJsonObject();
            if (tagId != null && !video.getAsJsonArray("tags").toString().matches(".*\\b" + tagId + "\\b.*")) {
                continue;
            }
            if (keyword != null && (keyword.isEmpty() || !video.get("title").getAsString().contains(keyword))) {
                continue;
            }
            list.add(video);
        }
        list.sort((a, b) -> Long.compare(b.get("create_at").getAsLong(), a.get("create_at").getAsLong()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** One page of items: code 1 when the page is empty, {@code has} while more pages follow. */
    private JsonObject page(JsonArray items, JsonArray header, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int from = page * PAGE_SIZE;
        if (from >= items.size()) {
            return result(1, "没有更多数据", null);
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            data.add(items.get(i));
        }
        JsonObject result = result(0, "", data);
        result.addProperty("has", from + PAGE_SIZE < items.size());
        result.addProperty("base", String.valueOf(page + 1));
        if (page == 0 && header != null) {
            result.add("header", header);
        }
        return result;
    }

    private JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    private JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{root}", rootUrl()));
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** Everything the stream holds. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
