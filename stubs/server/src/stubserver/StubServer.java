/*
 * Stand-in for the app's servers (service.example, tool-common.apps.example, verifycode.service.example,
 * humanverification.service.example, ...). The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort): every request arrives with its host and path intact and is routed
 * by host and path to the routes that each area registers. Answers are worked out from the request,
 * the data files under stubs/server/data and the state kept in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** A route answers one request; it returns the reply body (a String, an object whose toString is JSON, or a byte[] image). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;

        Request(String method, String host, String path, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }
    }

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    /** Every request served, newest last: tests read it to see what the app asked. */
    public final List<Request> log = new ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        Areas.register(this);
    }

    /** Starts the server once per JVM on a free port and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.server.start();
            String port = String.valueOf(running.server.getAddress().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("http.nonProxyHosts", "");
        }
        return running;
    }

    public static StubServer get() {
        return start();
    }

    /** Registers a route for a path on any host ("*") or on one host. */
    public void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    public void route(String path, Route route) {
        route("*", path, route);
    }

    /** Registers a route for every path on a host that starts with a prefix (paths that hold ids). */
    public void routePrefix(String host, String prefix, Route route) {
        prefixRoutes.put(host + prefix, route);
    }

    /** The last request served for a path, or null. */
    public synchronized Request last(String path) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.equals(path)) {
                return log.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = uri.getHost();
        }
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), body);
        parseForm(uri.getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, request.params);
        }
        synchronized (this) {
            log.add(request);
        }
        Route route = routes.get(host + request.path);
        if (route == null) {
            route = routes.get("*" + request.path);
        }
        for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
            if (route == null && (host + request.path).startsWith(e.getKey())) {
                route = e.getValue();
            }
        }
        int status = 200;
        String reply;
        byte[] raw = null; // a route may answer raw bytes (an image)
        if (route == null) {
            status = 404;
            reply = "{\"ret\":404,\"message\":\"no route\"}";
        } else {
            try {
                Object out = route.handle(request);
                raw = out instanceof byte[] ? (byte[]) out : null;
                reply = out == null ? "" : out.toString();
            } catch (Exception e) {
                status = 500;
                reply = "{\"ret\":500,\"message\":\"" + e + "\"}";
            }
        }
        byte[] bytes = raw != null ? raw : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
