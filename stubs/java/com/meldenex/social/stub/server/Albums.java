package com.meldenex.social.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.meldenex.social.stub.server.StandInServer.ApiError;
import com.meldenex.social.stub.server.Store.User;

/**
 * Stand-in for the product's backend: albums (uploaded images kept and served back from /files/),
 * their order, and album exchange between two users (SocialApi, MomentApi.uploadAlbum/deleteAlbum).
 */
final class Albums {

    static final int MAX_PHOTOS = 9;
    static final int DAILY_EXCHANGE_REQUESTS = 3;

    private Albums() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("/api/album/list", r -> {
            User me = r.user();
            User u = r.lng("userId") == 0 ? me : st.user(r.lng("userId"));
            if (u == null) {
                throw Req.error(404, "用户不存在");
            }
            JsonObject profile = Accounts.profile(st, me, u);
            if (u.rawAvatar != null) {
                // the album pages show the avatar as their own first row, so its photos leave it out
                profile.getAsJsonObject("photo").getAsJsonArray("photos").remove(0);
            }
            return profile;
        });
        s.route("/api/album/upload", r -> upload(st, r));
        s.route("/api/album/upload2", r -> {
            upload(st, r);
            return Accounts.profile(st, r.user(), r.user());
        });
        s.route("/api/album/delete", r -> {
            User me = r.user();
            String name = r.str("fileName");
            boolean removed = false;
            for (Iterator<JsonObject> it = me.photos.iterator(); it.hasNext(); ) {
                if (it.next().get("fileName").getAsString().equals(name)) {
                    it.remove();
                    removed = true;
                }
            }
            if (!removed) {
                throw Req.error(404, "照片不存在");
            }
            return Accounts.profile(st, me, me);
        });
        s.route("/api/album/saveOrder", r -> {
            User me = r.user();
            List<String> order = Json.strings(r.arr("albumOrder"));
            List<JsonObject> sorted = new ArrayList<>();
            for (String name : order) {
                for (JsonObject p : me.photos) {
                    if (p.get("fileName").getAsString().equals(name) && !sorted.contains(p)) {
                        sorted.add(p);
                    }
                }
            }
            for (JsonObject p : me.photos) {
                if (!sorted.contains(p)) {
                    sorted.add(p);
                }
            }
            me.photos.clear();
            me.photos.addAll(sorted);
            return null;
        });
        s.route("/api/album/exchangeRequest", r -> {
            User me = r.user();
            User to = pairTarget(st, r, me, "toUserId");
            if (!me.useDaily("albumExchange", DAILY_EXCHANGE_REQUESTS)) {
                throw Req.error(429, "今天的交换次数已用完");
            }
            st.albumRequests.put(me.id + ":" + to.id, System.currentTimeMillis());
            return null;
        });
        s.route("/api/album/exchange", r -> {
            User me = r.user();
            // The one who agrees is the receiver of the request: fromUserId asked, toUserId is me.
            User from = pairTarget(st, r, me, "fromUserId");
            if (st.albumRequests.remove(from.id + ":" + me.id) == null) {
                throw Req.error(404, "没有待处理的交换请求");
            }
            from.albumShared.add(me.id);
            me.albumShared.add(from.id);
            return null;
        });
        s.route("/api/album/exchangeRequestStatus", r -> {
            User me = r.user();
            return Json.obj("remainingCount", me.dailyLeft("albumExchange", DAILY_EXCHANGE_REQUESTS),
                    "totalCount", DAILY_EXCHANGE_REQUESTS);
        });
    }

    private static User pairTarget(Store st, Req r, User me, String key) throws ApiError {
        User other = null;
        try {
            other = st.user(Long.parseLong(r.str(key)));
        } catch (RuntimeException ignored) {
            // not a number: no such user
        }
        if (other == null || other == me) {
            // fromUserId/toUserId may name either side; take whichever is not me
            String otherKey = key.equals("toUserId") ? "fromUserId" : "toUserId";
            try {
                User alt = st.user(Long.parseLong(r.str(otherKey)));
                if (alt != null && alt != me) {
                    other = alt;
                }
            } catch (RuntimeException ignored) {
                // no usable id on the other side either
            }
        }
        if (other == null || other == me) {
            throw Req.error(404, "用户不存在");
        }
        return other;
    }

    private static JsonElement upload(Store st, Req r) throws ApiError {
        User me = r.user();
        if (r.files.isEmpty()) {
            throw Req.error(400, "请选择照片");
        }
        if (me.photos.size() >= MAX_PHOTOS) {
            throw Req.error(400, "相册最多" + MAX_PHOTOS + "张");
        }
        Req.Upload up = r.files.get(0);
        JsonObject photo = st.keepFile("album_" + me.id, up.fileName, up.contentType, up.bytes);
        me.photos.add(photo);
        return photo;
    }
}
