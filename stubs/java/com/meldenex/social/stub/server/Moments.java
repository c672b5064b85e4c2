package com.meldenex.social.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.meldenex.social.stub.server.StandInServer.ApiError;
import com.meldenex.social.stub.server.Store.Comment;
import com.meldenex.social.stub.server.Store.Moment;
import com.meldenex.social.stub.server.Store.Notice;
import com.meldenex.social.stub.server.Store.User;

/**
 * Stand-in for the product's backend: moments, topics, comments, likes, follows, visibility,
 * reports, feeds and the unread-message lists (MomentApi).
 */
final class Moments {

    enum Follow { FOLLOWED, FOLLOWING, FOLLOW_EACH, FOLLOW_NONE }

    private Moments() {
    }

    static Follow followStatus(User viewer, User u) {
        boolean iFollow = viewer.following.containsKey(u.id);
        boolean followsMe = u.following.containsKey(viewer.id);
        return iFollow && followsMe ? Follow.FOLLOW_EACH : iFollow ? Follow.FOLLOWING
                : followsMe ? Follow.FOLLOWED : Follow.FOLLOW_NONE;
    }

    static boolean visibleTo(Moment m, User viewer) {
        return m.userId == viewer.id || ("PUBLIC".equals(m.visibility) && !viewer.disliked.contains(m.userId));
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("/api/moment/preview", r -> {
            r.user();
            String text = r.str("content");
            if (text == null || text.trim().isEmpty()) {
                throw Req.error(400, "内容不能为空");
            }
            return Json.obj("photoItem", textImage(st, text.trim()));
        });
        s.route("/api/moment/publish", r -> publish(st, r, false));
        s.route("/api/moment/recommend_moment_tab", r -> feed(st, r, recommended(st, r.user())));
        s.route("/api/moment/follow_moment", r -> {
            User me = r.user();
            List<Moment> list = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                if (me.following.containsKey(m.userId) && visibleTo(m, me)) {
                    list.add(m);
                }
            }
            return feed(st, r, list);
        });
        s.route("/api/moment/list_with_comments", r -> {
            User me = r.user();
            long uid = r.lng("userId") == 0 ? me.id : r.lng("userId");
            List<Moment> list = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                if (m.userId == uid && visibleTo(m, me) && !m.pelnoVel) {
                    list.add(m);
                }
            }
            return feed(st, r, list);
        });
        s.route("/api/moment/same_city_moment", r -> {
            User me = r.user();
            List<Moment> list = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                User a = st.user(m.userId);
                if (a != null && a != me && me.districtCode != 0 && a.districtCode / 100 == me.districtCode / 100
                        && visibleTo(m, me)) {
                    list.add(m);
                }
            }
            List<Moment> page = Json.page(list, r.page(), r.pageSize());
            return Json.obj("total", list.size(), "list", moments(st, me, page), "city",
                    Services.regionName(me.districtCode / 100 * 100), "hasMore", r.page() * r.pageSize() < list.size());
        });
        s.route("/api/moment/recommend_moment_v2", r -> {
            User me = r.user();
            List<Moment> list = recommended(st, me);
            List<Moment> page = Json.page(list, r.page(), r.pageSize());
            JsonArray items = new JsonArray();
            if (r.page() == 1) {
                JsonArray cards = topicCards(st, 3);
                if (cards.size() > 0) {
                    items.add(Json.obj("docType", "TOPIC_CARD", "topicCards", Json.obj("cards", cards)));
                }
            }
            for (Moment m : page) {
                items.add(Json.obj("docType", "MOMENT", "moment", moment(st, me, m)));
            }
            long end = page.isEmpty() ? 0 : page.get(page.size() - 1).createTime;
            return Json.obj("list", items, "hasMore", r.page() * r.pageSize() < list.size(), "endTime", end,
                    "tabs", Json.arr(List.of("HOT", "FIND_BUDDY", "QA")));
        });
        s.route("/api/moment/get_moment_by_id", r -> {
            User me = r.user();
            Moment m = st.moments.get(r.lng("momentId"));
            if (m == null || !visibleTo(m, me)) {
                throw Req.error(404, "动态不存在或已删除");
            }
            m.readers.add(me.id);
            return moment(st, me, m);
        });
        s.route("/api/moment/get_unread_moment", r -> {
            User me = r.user();
            List<Moment> unread = unreadFollowed(st, me);
            List<Moment> page = Json.page(unread, r.page(), r.pageSize());
            for (Moment m : page) {
                m.readers.add(me.id);
            }
            return moments(st, me, page);
        });
        s.route("/api/moment/unread_moment_count", r -> {
            User me = r.user();
            List<Moment> unread = unreadFollowed(st, me);
            JsonArray avatars = new JsonArray();
            for (Moment m : unread) {
                User a = st.user(m.userId);
                if (a != null && a.rawAvatar != null && avatars.size() < 3) {
                    avatars.add(a.rawAvatar);
                }
            }
            return Json.obj("total", unread.size(), "avatars", avatars);
        });
        s.route("/api/moment/unread_count", r -> {
            User me = r.user();
            int total = 0;
            JsonArray avatars = new JsonArray();
            for (Notice n : st.notices) {
                if (n.toUserId == me.id && !n.read) {
                    total++;
                    User from = st.user(n.fromUserId);
                    if (from != null && from.rawAvatar != null && avatars.size() < 3) {
                        avatars.add(from.rawAvatar);
                    }
                }
            }
            return Json.obj("total", total, "avatars", avatars);
        });
        s.route("/api/moment/received_like", r -> {
            User me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                if (m.userId == me.id) {
                    for (Map.Entry<Long, Long> like : m.likes.entrySet()) {
                        User liker = st.user(like.getKey());
                        if (liker != null) {
                            out.add(likeMessage(st, me, liker, m, like.getValue()));
                        }
                    }
                }
            }
            out.sort(Comparator.comparingLong((JsonObject o) -> o.get("likeTime").getAsLong()).reversed());
            return Json.obj("list", Json.arr(Json.page(out, r.page(), r.pageSize())));
        });
        s.route("/api/moment/like_moment", r -> {
            User me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                Long t = m.likes.get(me.id);
                User author = st.user(m.userId);
                if (t != null && author != null && visibleTo(m, me)) {
                    out.add(likeMessage(st, me, author, m, t));
                }
            }
            return Json.obj("list", Json.arr(Json.page(out, r.page(), r.pageSize())));
        });
        s.route("/api/moment/received_comment", r -> commentMessages(st, r, true));
        s.route("/api/moment/comments", r -> commentMessages(st, r, false));
        s.route("/api/moment/followers", r -> follows(st, r, Follow.FOLLOWED));
        s.route("/api/moment/followedByMe", r -> follows(st, r, Follow.FOLLOWING));
        s.route("/api/moment/followEachOther", r -> follows(st, r, Follow.FOLLOW_EACH));
        s.route("/api/moment/update_visibility", r -> {
            Moment m = own(st, r);
            String v = r.str("visibility");
            if (!"PUBLIC".equals(v) && !"PRIVATE".equals(v)) {
                throw Req.error(400, "可见范围无效");
            }
            m.visibility = v;
            return null;
        });
        s.route("/api/moment/follow", r -> {
            User me = r.user();
            User u = other(st, me, r.lng("followedUserId"));
            if (!me.following.containsKey(u.id)) {
                me.following.put(u.id, System.currentTimeMillis());
                st.notice("follow", u.id, me.id, 0, 0);
            }
            return null;
        });
        s.route("/api/moment/unfollow", r -> {
            User me = r.user();
            User u = other(st, me, r.lng("followedUserId"));
            me.following.remove(u.id);
            return null;
        });
        s.route("/api/moment/moment_author_dislike", r -> {
            User me = r.user();
            User u = other(st, me, r.lng("dislikeUserId"));
            me.disliked.add(u.id);
            return null;
        });
        s.route("/api/moment/report", r -> {
            User me = r.user();
            Moment m = st.moments.get(r.lng("momentId"));
            String reason = r.str("reason");
            if (m == null) {
                throw Req.error(404, "动态不存在或已删除");
            }
            if (reason == null || reason.trim().isEmpty()) {
                throw Req.error(400, "请填写举报原因");
            }
            st.reports.add(Json.obj("kind", "moment", "from", me.id, "to", m.userId, "momentId", m.id, "reason", reason));
            return null;
        });
        s.route("/api/moment/delete", r -> {
            Moment m = own(st, r);
            st.moments.remove(m.id);
            st.comments.values().removeIf(c -> c.momentId == m.id);
            return null;
        });
        s.route("/api/moment/like", r -> {
            User me = r.user();
            Moment m = visible(st, r, me);
            if (!m.likes.containsKey(me.id)) {
                m.likes.put(me.id, System.currentTimeMillis());
                st.notice("like", m.userId, me.id, m.id, 0);
            }
            return null;
        });
        s.route("/api/moment/unlike", r -> {
            User me = r.user();
            visible(st, r, me).likes.remove(me.id);
            return null;
        });
        s.route("/api/moment/add_comment", r -> addComment(st, r));
        s.route("/api/moment/comment_list", r -> {
            User me = r.user();
            Moment m = visible(st, r, me);
            JsonArray list = new JsonArray();
            for (Comment c : st.comments.values()) {
                if (c.momentId == m.id && c.parentId == 0) {
                    JsonObject o = comment(st, me, c);
                    JsonArray subs = new JsonArray();
                    for (Comment sub : st.comments.values()) {
                        if (sub.parentId == c.id) {
                            subs.add(comment(st, me, sub));
                        }
                    }
                    o.add("subComments", subs);
                    list.add(o);
                }
            }
            return list;
        });
        s.route("/api/moment/delete_comment", r -> {
            User me = r.user();
            Comment c = comment(st, r);
            Moment m = st.moments.get(c.momentId);
            if (c.userId != me.id && (m == null || m.userId != me.id)) {
                throw Req.error(403, "只能删除自己的评论");
            }
            st.comments.values().removeIf(x -> x.id == c.id || x.parentId == c.id);
            return null;
        });
        s.route("/api/moment/report_comment", r -> {
            User me = r.user();
            Comment c = comment(st, r);
            String reason = r.str("reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw Req.error(400, "请填写举报原因");
            }
            st.reports.add(Json.obj("kind", "comment", "from", me.id, "to", c.userId, "commentId", c.id, "reason", reason));
            return null;
        });
        s.route("/api/moment/like_comment", r -> {
            User me = r.user();
            Comment c = comment(st, r);
            if (!c.likes.containsKey(me.id)) {
                c.likes.put(me.id, System.currentTimeMillis());
                st.notice("commentLike", c.userId, me.id, c.momentId, c.id);
            }
            return null;
        });
        s.route("/api/moment/unlike_comment", r -> {
            User me = r.user();
            comment(st, r).likes.remove(me.id);
            return null;
        });
        s.route("/api/sayHi/moment_status", r -> Json.obj("status", Accounts.sayHiStatus(r.user())));
        s.route("/api/sayHi/moment_status_v2", r -> Json.obj("status", Accounts.sayHiStatus(r.user())));
        s.route("/api/sayHi/moment_comment_status_v2", r -> Json.obj("status", Accounts.sayHiStatus(r.user())));
        s.route("/api/moment/send_summary", r -> {
            User me = r.user();
            User u = other(st, me, r.lng("momentUserId"));
            for (Moment m : st.moments.values()) {
                if (m.userId == u.id && visibleTo(m, me)) {
                    m.readers.add(me.id);
                }
            }
            return null;
        });
        s.route("/api/moment/topic_moment", r -> {
            User me = r.user();
            String name = r.str("topicName");
            if (name == null || !st.topicIds.containsKey(name)) {
                throw Req.error(404, "话题不存在");
            }
            List<Moment> list = new ArrayList<>();
            for (Moment m : newestFirst(st)) {
                if (m.topics.contains(name) && visibleTo(m, me)) {
                    list.add(m);
                }
            }
            JsonObject o = topic(st, name);
            o.addProperty("topicDescription", "关于「" + name + "」的 " + list.size() + " 条动态");
            o.add("list", moments(st, me, Json.page(list, r.page(), r.pageSize())));
            return o;
        });
        s.route("/api/moment/topic_tab", r -> {
            r.user();
            return Json.obj("list", Json.arr(Json.page(topicsByUse(st), r.page(), r.pageSize())));
        });
        s.route("/api/moment/list_topic", r -> {
            r.user();
            return Json.arr(topicsByUse(st));
        });
        s.route("/api/moment/recommend_topic", r -> {
            r.user();
            return Json.arr(Json.page(topicsByUse(st), 1, 10));
        });
        s.route("/api/moment/suggest_topic", r -> {
            r.user();
            String key = r.str("keyword") == null ? "" : r.str("keyword").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : topicsByUse(st)) {
                if (t.get("topicName").getAsString().contains(key)) {
                    out.add(t);
                }
            }
            return Json.arr(out);
        });
        s.route("/api/moment/unread_details", r -> {
            User me = r.user();
            Integer last = r.has("lastMsgId") ? r.integer("lastMsgId") : null;
            JsonArray items = new JsonArray();
            for (int i = st.notices.size() - 1; i >= 0; i--) {
                Notice n = st.notices.get(i);
                if (n.toUserId != me.id || (last != null ? n.id >= last : n.read)) {
                    continue;
                }
                JsonObject item = noticeItem(st, me, n);
                if (item != null) {
                    items.add(item);
                }
                n.read = true;
                if (items.size() >= 20) {
                    break;
                }
            }
            return Json.obj("items", items);
        });
    }

    private static List<Moment> newestFirst(Store st) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : st.moments.values()) {
            if (!m.pelnoVel) {
                list.add(0, m);
            }
        }
        return list;
    }

    private static List<Moment> recommended(Store st, User me) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : newestFirst(st)) {
            if (m.userId != me.id && visibleTo(m, me)) {
                list.add(m);
            }
        }
        // more shared interests first; newest first among equals (the sort is stable)
        list.sort(Comparator.comparingInt((Moment m) -> -shared(me, st.user(m.userId))));
        return list;
    }

    static int shared(User a, User b) {
        if (b == null) {
            return 0;
        }
        int n = 0;
        for (String i : a.interests) {
            if (b.interests.contains(i)) {
                n++;
            }
        }
        return n;
    }

    private static List<Moment> unreadFollowed(Store st, User me) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : newestFirst(st)) {
            if (me.following.containsKey(m.userId) && visibleTo(m, me) && !m.readers.contains(me.id)) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject feed(Store st, Req r, List<Moment> all) throws ApiError {
        User me = r.user();
        return Json.obj("list", moments(st, me, Json.page(all, r.page(), r.pageSize())),
                "hasMore", r.page() * r.pageSize() < all.size());
    }

    static JsonArray moments(Store st, User me, List<Moment> list) {
        JsonArray a = new JsonArray();
        for (Moment m : list) {
            a.add(moment(st, me, m));
        }
        return a;
    }

    /** MomentBasicInfoData of {@code u} as {@code me} sees it. */
    static JsonObject basic(Store st, User me, User u) {
        List<String> common = new ArrayList<>();
        for (String i : u.interests) {
            if (me.interests.contains(i) && me != u) {
                common.add(i);
            }
        }
        JsonObject avatar = u.animeAvatar != null ? u.animeAvatar : u.rawAvatar;
        return Json.obj("followStatus", followStatus(me, u).name(), "userId", u.id, "nickname", u.nickname,
                "avatar", avatar == null ? null : avatar.get("url").getAsString(), "gender", u.gender,
                "age", Accounts.age(u.dateOfBirth), "education", u.singleValues.get("学校"),
                "commonInterest", Json.arr(common), "isEduVerified", u.eduVerifiedStatus == 1,
                "isVerified", u.verified, "isOnline", u.token != null);
    }

    static JsonObject moment(Store st, User me, Moment m) {
        User author = st.user(m.userId);
        JsonObject o = author == null ? new JsonObject() : basic(st, me, author);
        int comments = 0;
        for (Comment c : st.comments.values()) {
            if (c.momentId == m.id) {
                comments++;
            }
        }
        JsonArray topics = new JsonArray();
        for (String t : m.topics) {
            topics.add(topic(st, t));
        }
        o.addProperty("momentId", m.id);
        o.addProperty("content", m.content);
        o.add("images", Json.arr(m.images));
        o.add("topics", topics);
        o.addProperty("createTime", m.createTime);
        o.addProperty("likeCount", m.likes.size());
        o.addProperty("commentCount", comments);
        if (author != null && author.region != null) {
            o.addProperty("region", author.region);
        }
        o.addProperty("visibility", m.visibility);
        o.addProperty("isLiked", m.likes.containsKey(me.id));
        return o;
    }

    static JsonObject topic(Store st, String name) {
        int count = 0;
        for (Moment m : st.moments.values()) {
            if (m.topics.contains(name)) {
                count++;
            }
        }
        return Json.obj("topicId", st.topicId(name), "topicName", name, "momentCount", count);
    }

    private static List<JsonObject> topicsByUse(Store st) {
        List<JsonObject> list = new ArrayList<>();
        for (String name : st.topicIds.keySet()) {
            list.add(topic(st, name));
        }
        list.sort(Comparator.comparingInt((JsonObject t) -> -t.get("momentCount").getAsInt()));
        return list;
    }

    private static JsonArray topicCards(Store st, int max) {
        JsonArray cards = new JsonArray();
        for (JsonObject t : topicsByUse(st)) {
            if (cards.size() < max) {
                cards.add(Json.obj("topicId", t.get("topicId"), "topicName", t.get("topicName"),
                        "description", t.get("momentCount").getAsInt() + " 条动态",
                        "viewCount", t.get("momentCount")));
            }
        }
        return cards;
    }

    static JsonElement publish(Store st, Req r, boolean pelnoVel) throws ApiError {
        User me = r.user();
        String content = r.str("content") == null ? "" : r.str("content").trim();
        if (content.isEmpty() && r.files.isEmpty()) {
            throw Req.error(400, "内容不能为空");
        }
        Moment m = new Moment(st.newId(), me.id);
        m.content = content;
        m.pelnoVel = pelnoVel;
        for (Req.Upload up : r.files) {
            m.images.add(st.keepFile("moment_" + me.id, up.fileName, up.contentType, up.bytes));
        }
        String picture = r.str("contentPictureUrl");
        if (picture != null && !picture.isEmpty()) {
            String name = picture.substring(picture.lastIndexOf('/') + 1);
            if (st.files.containsKey(name)) {
                m.images.add(st.albumData(name));
            }
        }
        for (String t : Json.strings(r.arr("topics"))) {
            if (!t.trim().isEmpty()) {
                m.topics.add(t.trim());
                st.topicId(t.trim());
            }
        }
        if (r.has("visibility")) {
            m.visibility = r.str("visibility");
        }
        st.moments.put(m.id, m);
        return moment(st, me, m);
    }

    /** Draws the text on a card-sized picture (the text-as-image moment). */
    private static JsonObject textImage(Store st, String text) {
        int w = 720;
        int h = 720;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30, 0x3A, 0x52));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        int y = 120;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length() && y < h - 60; i++) {
            char c = text.charAt(i);
            if (c == '\n' || g.getFontMetrics().stringWidth(line.toString() + c) > w - 120) {
                g.drawString(line.toString(), 60, y);
                y += 56;
                line.setLength(0);
                if (c == '\n') {
                    continue;
                }
            }
            line.append(c);
        }
        if (line.length() > 0 && y < h - 60) {
            g.drawString(line.toString(), 60, y);
        }
        g.dispose();
        return st.keepFile("text", "text.png", "image/png", Store.png(img));
    }

    private static Moment own(Store st, Req r) throws ApiError {
        User me = r.user();
        Moment m = st.moments.get(r.lng("momentId"));
        if (m == null) {
            throw Req.error(404, "动态不存在或已删除");
        }
        if (m.userId != me.id) {
            throw Req.error(403, "只能修改自己的动态");
        }
        return m;
    }

    private static Moment visible(Store st, Req r, User me) throws ApiError {
        Moment m = st.moments.get(r.lng("momentId"));
        if (m == null || !visibleTo(m, me)) {
            throw Req.error(404, "动态不存在或已删除");
        }
        return m;
    }

    private static Comment comment(Store st, Req r) throws ApiError {
        Comment c = st.comments.get(r.lng("commentId"));
        if (c == null) {
            throw Req.error(404, "评论不存在或已删除");
        }
        return c;
    }

    static User other(Store st, User me, long id) throws ApiError {
        User u = st.user(id);
        if (u == null || u == me) {
            throw Req.error(404, "用户不存在");
        }
        return u;
    }

    private static JsonElement addComment(Store st, Req r) throws ApiError {
        User me = r.user();
        Moment m = visible(st, r, me);
        String content = r.str("content") == null ? "" : r.str("content").trim();
        if (content.isEmpty() && r.files.isEmpty()) {
            throw Req.error(400, "评论不能为空");
        }
        Comment c = new Comment(st.newId(), m.id, me.id);
        c.content = content;
        if (r.has("parentCommentId")) {
            Comment parent = st.comments.get(r.lng("parentCommentId"));
            if (parent == null || parent.momentId != m.id) {
                throw Req.error(404, "评论不存在或已删除");
            }
            c.parentId = parent.parentId != 0 ? parent.parentId : parent.id;
        }
        if (r.has("replyToCommentId")) {
            c.replyToCommentId = r.lng("replyToCommentId");
        }
        if (r.has("replyToUserId")) {
            c.replyToUserId = r.lng("replyToUserId");
        }
        if (!r.files.isEmpty()) {
            Req.Upload up = r.files.get(0);
            c.imageUrl = st.keepFile("comment_" + me.id, up.fileName, up.contentType, up.bytes).get("url").getAsString();
        }
        st.comments.put(c.id, c);
        st.notice("comment", m.userId, me.id, m.id, c.id);
        if (c.replyToUserId != 0 && c.replyToUserId != m.userId) {
            st.notice("comment", c.replyToUserId, me.id, m.id, c.id);
        }
        return comment(st, me, c);
    }

    static JsonObject comment(Store st, User me, Comment c) {
        User u = st.user(c.userId);
        User reply = c.replyToUserId == 0 ? null : st.user(c.replyToUserId);
        Moment m = st.moments.get(c.momentId);
        JsonObject avatar = u == null ? null : u.animeAvatar != null ? u.animeAvatar : u.rawAvatar;
        return Json.obj("commentId", c.id, "parentCommentId", c.parentId, "momentId", c.momentId, "userId", c.userId,
                "userName", u == null ? null : u.nickname, "avatar", avatar == null ? null : avatar.get("url"),
                "replyToCommentId", c.replyToCommentId, "replyToUserId", c.replyToUserId,
                "replyToUserName", reply == null ? null : reply.nickname, "content", c.content,
                "imageUrl", c.imageUrl, "createTime", c.createTime, "likeCount", c.likes.size(),
                "isOnline", u != null && u.token != null, "isLiked", c.likes.containsKey(me.id),
                "isAuthorLiked", m != null && c.likes.containsKey(m.userId),
                "region", u == null ? null : u.region);
    }

    /** LikeMessageData: who ({@code u}) and the moment with its time. */
    private static JsonObject likeMessage(Store st, User me, User u, Moment m, long time) {
        JsonObject o = basic(st, me, u);
        o.addProperty("momentId", m.id);
        o.addProperty("likeTime", time);
        o.addProperty("content", m.content);
        o.add("images", Json.arr(m.images));
        return o;
    }

    private static JsonElement commentMessages(Store st, Req r, boolean received) throws ApiError {
        User me = r.user();
        List<JsonObject> out = new ArrayList<>();
        List<Comment> all = new ArrayList<>(st.comments.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Comment c = all.get(i);
            Moment m = st.moments.get(c.momentId);
            if (m == null) {
                continue;
            }
            boolean mine = received ? c.userId != me.id && (m.userId == me.id || c.replyToUserId == me.id)
                    : c.userId == me.id;
            User who = st.user(received ? c.userId : m.userId);
            if (mine && who != null) {
                JsonObject o = likeMessage(st, me, who, m, c.createTime);
                o.add("comment", comment(st, me, c));
                out.add(o);
            }
        }
        return Json.obj("comments", Json.arr(Json.page(out, r.page(), r.pageSize())));
    }

    private static JsonElement follows(Store st, Req r, Follow which) throws ApiError {
        User me = r.user();
        List<JsonObject> out = new ArrayList<>();
        Map<Long, Long> since = new LinkedHashMap<>();
        for (User u : st.users.values()) {
            if (u == me) {
                continue;
            }
            Follow f = followStatus(me, u);
            boolean match = which == Follow.FOLLOW_EACH ? f == Follow.FOLLOW_EACH
                    : which == Follow.FOLLOWING ? me.following.containsKey(u.id) : u.following.containsKey(me.id);
            if (match) {
                long t = which == Follow.FOLLOWED ? u.following.get(me.id)
                        : me.following.getOrDefault(u.id, u.following.getOrDefault(me.id, 0L));
                since.put(u.id, t);
            }
        }
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(since.entrySet());
        entries.sort(Comparator.comparingLong((Map.Entry<Long, Long> e) -> -e.getValue()));
        for (Map.Entry<Long, Long> e : entries) {
            User u = st.user(e.getKey());
            JsonObject o = basic(st, me, u);
            int unread = 0;
            for (Moment m : st.moments.values()) {
                if (m.userId == u.id && visibleTo(m, me) && !m.readers.contains(me.id) && !m.pelnoVel) {
                    unread++;
                }
            }
            o.addProperty("createTime", e.getValue());
            o.addProperty("unReadMoment", unread);
            out.add(o);
        }
        return Json.obj("list", Json.arr(Json.page(out, r.page(), r.pageSize())));
    }

    private static JsonObject noticeItem(Store st, User me, Notice n) {
        User from = st.user(n.fromUserId);
        if (from == null) {
            return null;
        }
        JsonObject item = Json.obj("msgId", n.id);
        Moment m = st.moments.get(n.momentId);
        switch (n.type) {
            case "follow": {
                JsonObject o = basic(st, me, from);
                o.addProperty("createTime", n.time);
                item.add("unreadFollow", o);
                return item;
            }
            case "like":
            case "commentLike":
                if (m == null) {
                    return null;
                }
                item.add(n.type.equals("like") ? "unreadLike" : "unreadCommentLike", likeMessage(st, me, from, m, n.time));
                return item;
            default: {
                Comment c = st.comments.get(n.commentId);
                if (m == null || c == null) {
                    return null;
                }
                JsonObject o = likeMessage(st, me, from, m, n.time);
                o.add("comment", comment(st, me, c));
                item.add("unreadComment", o);
                return item;
            }
        }
    }
}
