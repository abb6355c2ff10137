package com.lanvenix.siamgold.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the app's server: a small HTTP server on this machine that answers from the data
 * files in stubs/server/data and keeps what the app posts while it runs. start() runs it on a
 * free loopback port and points the setting siamgold.server at it.
 */
public class LocalServer {

    public static final Path DATA = Paths.get("stubs/server/data");
    private static String base;

    final HttpServer http;

    private LocalServer(HttpServer http) {
        this.http = http;
    }

    public static synchronized String start() throws IOException {
        if (base == null) {
            System.setProperty("java.awt.headless", "true");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            LocalServer server = new LocalServer(http);
            GoldRoutes.register(server);
            StoreRoutes.register(server);
            SellerRoutes.register(server);
            FeedbackRoutes.register(server);
            BoardRoutes.register(server);
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        System.setProperty("siamgold.server", base);
        return base;
    }

    /**
     * Paths whose answers wait, each on a thread of its own, until the test opens the gate, while
     * the other paths are answered; tests use it to fix the order in which the app gets answers.
     */
    public static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<String, CountDownLatch>();

    /** Paths that answer 500 while listed; tests use it to reach the app's error paths. */
    public static final Set<String> FAILING = ConcurrentHashMap.newKeySet();

    /** Serves path with handler; any exception answers 500 with its message. */
    void route(final String path, final Handler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(final HttpExchange ex) throws IOException {
                final CountDownLatch gate = HELD.get(path);
                if (gate != null) {
                    new Thread(() -> {
                        try {
                            gate.await(15, TimeUnit.SECONDS);
                            answer(ex);
                        } catch (Exception e) {
                            ex.close();
                        }
                    }).start();
                    return;
                }
                answer(ex);
            }

            private void answer(HttpExchange ex) throws IOException {
                if (FAILING.contains(path)) {
                    send(ex, 500, "text/plain", new byte[0]);
                    return;
                }
                try {
                    handler.handle(ex);
                } catch (Exception e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** The query parameters and, for a form post, the form fields. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Properties properties(String name) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(DATA.resolve(name), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }
}
