package com.meldenex.social.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's backend: one request as the server reads it -- the JSON body
 * (@Body), or the multipart parts (@Part: text fields, a JSON "data" part, files), and the
 * "Authorization" token the app's HeaderInterceptor sends.
 */
final class Req {

    /** An uploaded file part. */
    static final class Upload {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Store store;
    final com.sun.net.httpserver.Headers headers;
    final JsonObject body;
    final Map<String, String> fields = new HashMap<>();
    final List<Upload> files = new ArrayList<>();
    private final String token;

    Req(Store store, HttpExchange exchange) throws IOException {
        this.store = store;
        this.headers = exchange.getRequestHeaders();
        this.token = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject parsed = new JsonObject();
        if (type != null && type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
            parseMultipart(raw, boundary);
            String data = fields.get("data");
            if (data != null) {
                parsed = asObject(data);
            }
        } else if (raw.length > 0) {
            parsed = asObject(new String(raw, StandardCharsets.UTF_8));
        }
        this.body = parsed;
    }

    private static JsonObject asObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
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

    private void parseMultipart(byte[] raw, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            String contentType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (fileName != null) {
                files.add(new Upload(name, fileName, contentType, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The logged-in user the token names; 401 (the app's "login expired") otherwise. */
    Store.User user() throws StandInServer.ApiError {
        Store.User user = token == null ? null : store.userByToken(token);
        if (user == null) {
            throw new StandInServer.ApiError(401, "登录已过期，请重新登录");
        }
        return user;
    }

    boolean has(String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    String str(String key) {
        return has(key) ? body.get(key).getAsString() : null;
    }

    long lng(String key) {
        if (!has(key)) {
            return 0;
        }
        try {
            return body.get(key).getAsLong();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int integer(String key) {
        return (int) lng(key);
    }

    JsonArray arr(String key) {
        return has(key) && body.get(key).isJsonArray() ? body.get(key).getAsJsonArray() : new JsonArray();
    }

    /** Page number of a PageRequest ("page", from 1) or PagingRequest ("pageNo"). */
    int page() {
        int p = has("page") ? integer("page") : integer("pageNo");
        return Math.max(1, p);
    }

    int pageSize() {
        int s = integer("pageSize");
        return s <= 0 ? 10 : s;
    }

    static StandInServer.ApiError error(int code, String message) {
        return new StandInServer.ApiError(code, message);
    }
}
