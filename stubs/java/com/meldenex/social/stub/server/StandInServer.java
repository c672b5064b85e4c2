package com.meldenex.social.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the product's backend, which can't be had: a small HTTP server on a loopback port
 * answering every endpoint the app's Retrofit interfaces declare (app.social.api.*, api.*). It
 * keeps its state in memory and computes each answer from the requests it got. Answers use the
 * app's envelope (com.meldenex.social.net.BaseResponse): {"code":0,"message":..,"data":..}, a
 * non-zero code for a refused request. Uploaded images are kept and served back under /files/.
 * The app reaches it only through the AppConfig setting "KEY_TEST_URL" (app.network.TestUrlInterceptor).
 *
 * Start: {@code new StandInServer().start(0)} returns the chosen port, {@link #baseUrl()} the URL
 * to put in KEY_TEST_URL; or run {@link #main(String[])} (optional argument: the port).
 */
public final class StandInServer {

    /** Answers one endpoint from the request; returns the "data" of the envelope. */
    interface Endpoint {
        JsonElement handle(Req req) throws ApiError;
    }

    /** A refused request: code and message go into the envelope. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;
    private String baseUrl;

    public StandInServer() {
        Accounts.register(this);
        Albums.register(this);
        Moments.register(this);
        Chats.register(this);
        Services.register(this);
    }

    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Binds to the loopback address; port 0 lets the system choose. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::handle);
        http.start();
        int bound = http.getAddress().getPort();
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (loopback instanceof Inet6Address ? "[" + host + "]" : host) + ":" + bound;
        store.baseUrl = baseUrl;
        log("listening on " + baseUrl);
        return bound;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The code the last SMS to this number would carry (it is also printed to the log), or null. */
    public String smsCodeFor(String mobile) {
        synchronized (store) {
            return Accounts.pendingCode(store, mobile);
        }
    }

    /** Puts up a banner on every user's my tab, as the operator would: a picture that opens the link. */
    public void banner(String schema) {
        synchronized (store) {
            String name = store.keepSolidPng("banner_" + (store.banners.size() + 1) + ".png", 0xF4B6C2, 720, 240);
            store.banners.add(Json.obj("imageUrl", store.url(name), "schema", schema));
        }
    }

    static void log(String message) {
        System.out.println("[stand-in server] " + message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(exchange, 404, envelope(404, "no endpoint " + path, null));
                return;
            }
            Req req = new Req(store, exchange);
            JsonObject answer;
            synchronized (store) {
                try {
                    answer = envelope(0, "success", endpoint.handle(req));
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), null);
                }
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            log("failed: " + e);
            send(exchange, 500, envelope(500, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(name);
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("set KEY_TEST_URL to " + server.baseUrl() + " (port " + port + "); Ctrl-C stops");
    }
}
