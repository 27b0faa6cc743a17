/*
 * Stand-in for the app's backend server, which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers each call as shared/api.md says,
 * computing every reply from the request and the catalogue data in catalogue.json
 * (next to this class on the class path); GET /icon.png serves icon.png.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServerStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonNode catalogue;
    private final byte[] icon;
    private final Map<String, Long> totals = new ConcurrentHashMap<>();

    private ServerStandIn(HttpServer server, ExecutorService executor) throws IOException {
        this.server = server;
        this.executor = executor;
        this.catalogue = JSON.readTree(resource("catalogue.json"));
        this.icon = resource("icon.png");
    }

    public static ServerStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        ServerStandIn s = new ServerStandIn(server, executor);
        server.createContext("/", s::handle);
        server.setExecutor(executor);
        server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public long totalSeconds(String packageName) { return totals.getOrDefault(packageName, 0L); }

    public static void main(String[] args) throws IOException {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ServerStandIn.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, List<String>> query = parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String wanted = switch (path) {
                case "/record/app/sync_app_contents.json", "/record/app/sync_app_durations2.json" -> "POST";
                case "/init.json", "/app/core/list_allscore_categories.json",
                     "/recommend/app/list_score_apps.json", "/icon.png" -> "GET";
                default -> null;
            };
            if (wanted == null) { text(ex, 404, "not found"); return; }
            if (!wanted.equals(method)) { text(ex, 405, "method not allowed"); return; }
            switch (path) {
                case "/init.json" -> json(ex, init(query));
                case "/record/app/sync_app_contents.json" ->
                        json(ex, syncContents(parseForm(body).getOrDefault("packageName", List.of())));
                case "/app/core/list_allscore_categories.json" -> json(ex, categories());
                case "/recommend/app/list_score_apps.json" -> json(ex, recApps(first(query, "cateId")));
                case "/record/app/sync_app_durations2.json" -> json(ex, syncDurations(query));
                default -> send(ex, 200, "image/png", icon);
            }
        } catch (IllegalArgumentException e) { // e.g. malformed %-escapes
            text(ex, 400, String.valueOf(e));
        } catch (RuntimeException e) {
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private ObjectNode init(Map<String, List<String>> query) {
        long versionCode;
        try { versionCode = Long.parseLong(first(query, "versionCode").trim()); }
        catch (NumberFormatException e) { versionCode = 0; }
        boolean newer = catalogue.path("newestVersionCode").asLong() > versionCode;
        ObjectNode reply = JSON.createObjectNode();
        reply.putObject("result").put("hasNewVer", newer ? 1 : 0)
                .put("newVerUrl", newer ? baseUrl() + "/apk/com.dratadex.quickstart.apk" : "");
        return reply;
    }

    private ObjectNode syncContents(List<String> packages) {
        ArrayNode list = JSON.createArrayNode();
        for (String pkg : new LinkedHashSet<>(packages)) {
            for (JsonNode app : catalogue.path("apps")) {
                if (app.path("packageName").asText().equals(pkg)) {
                    list.addObject().put("appId", app.path("appId").asLong())
                            .put("appName", app.path("appName").asText())
                            .put("packageName", pkg)
                            .put("cateId", app.path("cateId").asText());
                }
            }
        }
        return resultList(list);
    }

    private ObjectNode categories() {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode c : catalogue.path("categories")) {
            list.addObject().put("cateId", c.path("cateId").asText())
                    .put("cateName", c.path("cateName").asText())
                    .put("score", c.path("score").asInt());
        }
        return resultList(list);
    }

    private ObjectNode recApps(String cateId) {
        List<JsonNode> apps = new ArrayList<>();
        for (JsonNode app : catalogue.path("apps")) {
            if (app.path("cateId").asText().equals(cateId)) apps.add(app);
        }
        apps.sort(Comparator.comparingDouble((JsonNode a) -> a.path("score").asDouble()).reversed());
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode app : apps) {
            String pkg = app.path("packageName").asText();
            ObjectNode o = list.addObject().put("appName", app.path("appName").asText())
                    .put("packageName", pkg)
                    .put("iconUrl", baseUrl() + "/icon.png")
                    .put("apkFileUrl", baseUrl() + "/apk/" + pkg + ".apk")
                    .put("apkFileSize", app.path("apkFileSize").asLong())
                    .put("scname", app.path("scname").asText());
            ArrayNode labels = o.putArray("labels");
            app.path("labels").forEach(l -> labels.add(l.asText()));
        }
        return resultList(list);
    }

    /** All values must be whole numbers, else nothing of this request is recorded. */
    private ObjectNode syncDurations(Map<String, List<String>> query) {
        Map<String, Long> add = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            for (String v : e.getValue()) {
                if (!v.matches("\\d{1,18}")) return JSON.createObjectNode().put("returnStatus", 1);
                add.merge(e.getKey(), Long.parseLong(v), Long::sum);
            }
        }
        add.forEach((pkg, secs) -> totals.merge(pkg, secs, Long::sum));
        return JSON.createObjectNode().put("returnStatus", 0);
    }

    private static ObjectNode resultList(ArrayNode list) {
        return (ObjectNode) JSON.createObjectNode().set("resultList", list);
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** Parses application/x-www-form-urlencoded text (a body or a raw query string), UTF-8. */
    private static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static void json(HttpExchange ex, JsonNode reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(reply));
    }

    private static void text(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
