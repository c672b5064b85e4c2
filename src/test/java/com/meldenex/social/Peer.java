package com.meldenex.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldenex.social.stub.server.StandInServer;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Another user of the stand-in server, acting through the server's API as another phone would. */
public final class Peer {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private final StandInServer server;
    public final long id;
    /** The server's login answer (user id, token, IM id and signature), as the app keeps it. */
    public final JsonObject login;
    private final String token;

    private Peer(StandInServer server, JsonObject login) {
        this.server = server;
        this.login = login;
        this.id = login.get("userId").getAsLong();
        this.token = login.get("token").getAsString();
    }

    /** Logs in with the code the server sends to the number; a new number makes a new account. */
    public static Peer logIn(StandInServer server, String mobile) throws IOException, InterruptedException {
        call(server, null, "/api/user/sendSmsCode", "{\"mobile\":\"" + mobile + "\"}");
        JsonObject user = call(server, null, "/api/user/login", "{\"mobile\":\"" + mobile
                + "\",\"smsCode\":\"" + server.smsCodeFor(mobile) + "\"}").getAsJsonObject();
        return new Peer(server, user);
    }

    /** Posts the JSON as this user and returns the answer's data; a refused request throws. */
    public JsonElement post(String path, String json) throws IOException, InterruptedException {
        return call(server, token, path, json);
    }

    /** Uploads the picture as this user's multipart "file" part and returns the answer's data. */
    public JsonElement upload(String path, byte[] png) throws IOException, InterruptedException {
        String boundary = "peer" + System.nanoTime();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", token)
                .POST(HttpRequest.BodyPublishers.ofByteArrays(List.of(head, png, tail))).build();
        return answer(path, HTTP.send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    /**
     * This user sends a message to the logged-in user through the IM stand-in: a text, or a custom
     * message where the text is its JSON.
     */
    public boolean message(String text) throws IOException, InterruptedException {
        imProfile();
        return V2TIMManager.getInstance().receiveC2CMessage(String.valueOf(id), text.startsWith("{")
                ? V2TIMManager.getMessageManager().createCustomMessage(text.getBytes(StandardCharsets.UTF_8))
                : V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** Gives the IM stand-in this user's nickname and avatar from the server, as the backend keeps the IM accounts. */
    public void imProfile() throws IOException, InterruptedException {
        JsonObject profile = post("/api/user/profile", "{}").getAsJsonObject();
        JsonElement avatar = profile.has("animeAvatar") ? profile.get("animeAvatar") : profile.get("rawAvatar");
        V2TIMManager.getInstance().setUserProfile(String.valueOf(id),
                profile.has("nickname") ? profile.get("nickname").getAsString() : null,
                avatar != null && avatar.isJsonObject() ? avatar.getAsJsonObject().get("url").getAsString() : null);
    }

    private static JsonElement call(StandInServer server, String token, String path, String json)
            throws IOException, InterruptedException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(json));
        if (token != null) {
            request.header("Authorization", token);
        }
        return answer(path, HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    private static JsonElement answer(String path, String body) {
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        if (answer.get("code").getAsInt() != 0) {
            throw new IllegalStateException(path + ": " + body);
        }
        return answer.get("data");
    }
}
