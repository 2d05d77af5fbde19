/*
 * Stand-in for the game's server (launch and push reports, the SDK's account, order and event
 * endpoints): a small HTTP server on this machine, with its data in memory. It checks each
 * request's sign the way the client code makes it, prints what it receives and answers as the
 * code expects. Run it alone with `java gameserver.GameServer [port]`; the start and the tests
 * run it in their own process.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
    /** The port the manifest's addresses name. */
    public static final int PORT = 18765;
    /** The key the push report is signed with (manifest com.rendanex.utils.pushreport.key). */
    public static final String PUSH_REPORT_KEY = "pushkey0123456789";

    /** One endpoint: answers the body for the parsed request. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    /** A received request: its method, path and form or query parameters. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** True when sign is the MD5 of the named values and the key joined with '|'. */
        public boolean signed(String key, String... names) {
            StringBuilder sb = new StringBuilder();
            for (String name : names) {
                sb.append(params.get(name)).append('|');
            }
            sb.append(key);
            return md5(sb.toString()).equals(params.get("sign"));
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static GameServer instance;

    /** This server's base address, answered by /info/index as the SDK's URL (no trailing '/'). */
    public final String url;
    /** The in-memory data (accounts, codes, orders, reports, invites, claims). */
    public final Store store = new Store();
    /** The settings /game/config answers; a test may change them. */
    public final Store.Config config = store.config;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        route("/stat/launch", this::launchReport);
        route("/push/report", this::pushReport);
        url = "http://localhost:" + port;
        SdkApi.register(this);
        PayApi.register(this);
        GiftApi.register(this);
        Pages.register(http);
        http.start();
        System.out.println("Server listening on http://127.0.0.1:" + port);
    }

    /** Starts the server on PORT, once per process. */
    public static synchronized GameServer start() {
        if (instance == null) {
            try {
                instance = new GameServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in cannot listen on " + PORT, e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) found.add(r);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        Request request = new Request(exchange.getRequestMethod(), path, params);
        received.add(request);
        Route route = routes.get(path);
        int status = 200;
        String body;
        try {
            body = route == null ? null : route.handle(request);
            if (body == null) {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        System.out.println("Server <- " + request + " -> " + status + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String launchReport(Request r) {
        boolean ok = md5("11" + r.get("stat_info")).equals(r.get("sign"));
        return answer(ok ? 0 : -5, ok ? "ok" : "sign error", null);
    }

    private String pushReport(Request r) {
        boolean ok = r.signed(PUSH_REPORT_KEY, "type", "deviceid", "uid", "pid", "time");
        return answer(ok ? 0 : -5, ok ? "ok" : "sign error", null);
    }

    /** The {code, msg, data} body every endpoint answers. */
    public static String answer(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data instanceof com.google.gson.JsonElement) {
            json.add("data", (com.google.gson.JsonElement) data);
        } else if (data instanceof Number) {
            json.addProperty("data", (Number) data);
        } else if (data != null) {
            json.addProperty("data", String.valueOf(data));
        }
        return json.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
