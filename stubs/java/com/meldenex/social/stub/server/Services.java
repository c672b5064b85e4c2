package com.meldenex.social.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.meldenex.social.stub.server.StandInServer.ApiError;
import com.meldenex.social.stub.server.Store.Moment;
import com.meldenex.social.stub.server.Store.User;

/**
 * Stand-in for the product's backend: the config lists the screens read (profile fields,
 * interests, regions, emoji groups), opening questions, activities and sign-ups, input tips,
 * address lookup, version check, event upload, the recommend list (PhotoApi), emojis (EmojiApi),
 * MBTI (MbtiApi) and PelnoVel blind boxes (FeedApi).
 */
final class Services {

    static final int CONFIG_VERSION = 1;
    static final int MAX_QUESTIONS = 6;
    static final int MAX_SELECTED_QUESTIONS = 3;
    static final int DAILY_BOXES = 5;
    static final String[] INTERESTS = {"美食", "旅行", "电影", "音乐", "健身", "摄影", "读书", "二次元", "户外运动", "喜欢小动物"};
    static final String[] DEFAULT_QUESTIONS = {"你理想中的周末是怎样的？", "最近让你开心的一件事？", "你最擅长做什么？",
            "如果有一天假期，你会去哪？"};
    /** province, city, district: code and name; the last two numbers are the district's latitude/longitude. */
    static final Object[][] DISTRICTS = {
            {110000, "北京市", 110100, "北京市", 110101, "东城区", 39.93, 116.42},
            {110000, "北京市", 110100, "北京市", 110108, "海淀区", 39.96, 116.30},
            {310000, "上海市", 310100, "上海市", 310104, "徐汇区", 31.19, 121.44},
            {310000, "上海市", 310100, "上海市", 310115, "浦东新区", 31.22, 121.54},
            {440000, "广东省", 440100, "广州市", 440106, "天河区", 23.12, 113.36},
            {440000, "广东省", 440300, "深圳市", 440305, "南山区", 22.53, 113.93},
            {330000, "浙江省", 330100, "杭州市", 330106, "西湖区", 30.26, 120.13}};
    static final String[] SCHOOLS = {"北京大学", "清华大学", "复旦大学", "上海交通大学", "浙江大学", "中山大学", "深圳大学",
            "北京师范大学", "华东师范大学", "华南理工大学"};
    static final String[][] MBTI_QUESTIONS = {
            {"聚会结束后你通常？", "意犹未尽", "E", "想独处充电", "I"},
            {"你更相信？", "具体的经验", "S", "直觉和可能性", "N"},
            {"做决定时你更看重？", "逻辑和事实", "T", "感受和关系", "F"},
            {"出门旅行你会？", "提前做好计划", "J", "走到哪算哪", "P"},
            {"认识新朋友你会？", "主动搭话", "E", "等对方开口", "I"},
            {"你更喜欢的工作是？", "按步骤完成", "S", "探索新点子", "N"},
            {"朋友找你倾诉时你会？", "帮忙分析问题", "T", "先安慰情绪", "F"},
            {"截止日期前你通常？", "早早完成", "J", "最后冲刺", "P"}};
    static final String[][] MBTI_TYPES = {
            {"INTJ", "建筑师"}, {"INTP", "逻辑学家"}, {"ENTJ", "指挥官"}, {"ENTP", "辩论家"},
            {"INFJ", "提倡者"}, {"INFP", "调停者"}, {"ENFJ", "主人公"}, {"ENFP", "竞选者"},
            {"ISTJ", "物流师"}, {"ISFJ", "守卫者"}, {"ESTJ", "总经理"}, {"ESFJ", "执政官"},
            {"ISTP", "鉴赏家"}, {"ISFP", "探险家"}, {"ESTP", "企业家"}, {"ESFP", "表演者"}};

    private Services() {
    }

    static String regionName(int code) {
        for (Object[] d : DISTRICTS) {
            for (int i = 0; i < 6; i += 2) {
                if ((int) d[i] == code) {
                    return (String) d[i + 1];
                }
            }
        }
        return null;
    }

    static User questionOwner(Store st, int questionId) {
        JsonObject q = st.customQuestions.get((long) questionId);
        return q == null ? null : st.user(q.get("ownerId").getAsLong());
    }

    static String questionText(Store st, int questionId) {
        if (questionId >= 1 && questionId <= DEFAULT_QUESTIONS.length) {
            return DEFAULT_QUESTIONS[questionId - 1];
        }
        JsonObject q = st.customQuestions.get((long) questionId);
        return q == null ? null : q.get("question").getAsString();
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("/api/system/configs", r -> configs(st, r));
        s.route("/api/question/list", r -> {
            User me = r.user();
            JsonArray list = new JsonArray();
            for (int i = 1; i <= DEFAULT_QUESTIONS.length; i++) {
                list.add(questionItem(i, DEFAULT_QUESTIONS[i - 1], true, me));
            }
            for (JsonObject q : st.customQuestions.values()) {
                if (q.get("ownerId").getAsLong() == me.id) {
                    list.add(questionItem(q.get("questionId").getAsInt(), q.get("question").getAsString(), false, me));
                }
            }
            return Json.obj("questions", list, "maxQuestionNum", MAX_QUESTIONS, "maxSelectedQuestionNum", MAX_SELECTED_QUESTIONS);
        });
        s.route("/api/question/add", r -> {
            User me = r.user();
            String text = r.str("content") == null ? "" : r.str("content").trim();
            if (text.isEmpty()) {
                throw Req.error(400, "问题不能为空");
            }
            int own = 0;
            for (JsonObject q : st.customQuestions.values()) {
                if (q.get("ownerId").getAsLong() == me.id) {
                    own++;
                }
            }
            if (own + DEFAULT_QUESTIONS.length >= MAX_QUESTIONS) {
                throw Req.error(400, "最多" + MAX_QUESTIONS + "个问题");
            }
            long id = 1000 + st.newId();
            st.customQuestions.put(id, Json.obj("questionId", id, "question", text, "ownerId", me.id));
            return questionItem((int) id, text, false, me);
        });
        s.route("/api/question/delete", r -> {
            User me = r.user();
            long id = r.lng("questionId");
            JsonObject q = st.customQuestions.get(id);
            if (q == null || q.get("ownerId").getAsLong() != me.id) {
                throw Req.error(404, "问题不存在");
            }
            st.customQuestions.remove(id);
            me.openingQuestionIds.remove(Integer.valueOf((int) id));
            return null;
        });
        s.route("/api/activity/status", r -> activityStatus(st, r.user(), activity(r)));
        s.route("/api/activity/signUp", r -> {
            User me = r.user();
            long id = activity(r);
            if (Accounts.needsCompleteProfile(me)) {
                throw Req.error(400, "请先完善资料");
            }
            if (!me.signedUpActivities.add(id)) {
                throw Req.error(400, "你已经报名了");
            }
            return activityStatus(st, me, id);
        });
        s.route("/api/activity/userList", r -> {
            User me = r.user();
            long id = activity(r);
            JsonArray users = new JsonArray();
            int charm = 0;
            for (User u : st.users.values()) {
                if (u.signedUpActivities.contains(id)) {
                    JsonObject p = Accounts.profile(st, me, u);
                    charm += p.get("charmValue").getAsInt();
                    users.add(p);
                }
            }
            return Json.obj("users", users, "stopTimestamp", weekEnd(), "charmValue", charm);
        });
        s.route("/api/system/suggestTips", r -> {
            r.user();
            String type = r.str("suggestType");
            String key = r.str("keyword") == null ? "" : r.str("keyword").trim();
            List<String> pool = new ArrayList<>();
            if (type == null || "学校".equals(type)) {
                pool.addAll(List.of(SCHOOLS));
            }
            for (User u : st.users.values()) {
                String v = type == null ? null : u.singleValues.get(type);
                if (v != null && !v.isEmpty() && !pool.contains(v)) {
                    pool.add(v);
                }
            }
            List<String> out = new ArrayList<>();
            for (String p : pool) {
                if (!key.isEmpty() && p.contains(key)) {
                    out.add(p);
                }
            }
            return Json.arr(out);
        });
        s.route("/api/system/address", r -> {
            r.user();
            double[] ll = latLng(r.str("address"));
            if (ll == null) {
                throw Req.error(400, "无法识别位置");
            }
            Object[] best = null;
            double bestD = Double.MAX_VALUE;
            for (Object[] d : DISTRICTS) {
                double dl = (double) d[6] - ll[0];
                double dg = (double) d[7] - ll[1];
                if (dl * dl + dg * dg < bestD) {
                    bestD = dl * dl + dg * dg;
                    best = d;
                }
            }
            return Json.obj("province", best[1], "city", best[3], "district", best[5], "districtCode", best[4]);
        });
        s.route("/debug/version.txt", r -> {
            String current = r.headers.getFirst("VersionCode");
            int code;
            try {
                code = Integer.parseInt(current);
            } catch (NumberFormatException e) {
                throw Req.error(400, "未知版本");
            }
            // no newer build is published on this server: it answers with the version asking
            return Json.obj("versionCode", code, "url", st.baseUrl + "/files/app-" + code + ".apk");
        });
        s.route("/api/event/upload", r -> {
            String code = r.str("event_code");
            if (code == null || code.isEmpty()) {
                throw Req.error(400, "event_code 为空");
            }
            JsonObject e = r.body.deepCopy();
            e.addProperty("userId", r.headers.getFirst("Id"));
            st.events.add(e);
            return null;
        });
        s.route("/api/recommend/list", r -> {
            User me = r.user();
            List<User> list = recommendable(st, me);
            JsonArray profiles = new JsonArray();
            for (User u : Json.page(list, r.page(), r.pageSize())) {
                JsonObject p = Accounts.profile(st, me, u);
                String reason = sharedInterests(me, u);
                if (reason != null) {
                    p.addProperty("recommendReason", reason);
                }
                profiles.add(p);
            }
            if (profiles.size() == 0) {
                // the end of the feed: a page that sends the user to the moments tab
                return Json.obj("title", "今天的推荐看完了", "subTitle", "明天还有新的人，先去发现页看看大家的动态吧",
                        "buttonText", "去看看动态", "skipText", "下次再说", "jumpScheme", "social://home?tab=find",
                        "list", profiles, "isCard", true, "displayCompleteInfo", Accounts.scores(me)[1] == 0);
            }
            return Json.obj("title", "今日推荐", "list", profiles, "isCard", true,
                    "displayCompleteInfo", Accounts.scores(me)[1] == 0);
        });
        registerEmoji(s, st);
        registerMbti(s, st);
        registerPelnoVel(s, st);
    }

    private static long activity(Req r) throws ApiError {
        long id = r.lng("activityId");
        if (id <= 0) {
            throw Req.error(404, "活动不存在");
        }
        return id;
    }

    private static JsonObject activityStatus(Store st, User me, long id) {
        boolean signed = me.signedUpActivities.contains(id);
        int count = 0;
        for (User u : st.users.values()) {
            if (u.signedUpActivities.contains(id)) {
                count++;
            }
        }
        // REGISTER: the button signs up; POPUP: the button shows the signed-up dialog
        return Json.obj("buttonLabel", signed ? "已报名" : "立即报名", "popupTitle", signed ? "报名成功" : null,
                "popupSubTitle", signed ? "已有" + count + "人报名" : null, "popupButtonLabel", signed ? "知道了" : null,
                "toastMessage", signed ? "报名成功" : null, "partyFeedbackType", signed ? "POPUP" : "REGISTER",
                "shareText", "已有" + count + "人报名");
    }

    private static long weekEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        if (c.getTimeInMillis() < System.currentTimeMillis()) {
            c.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /** Latitude/longitude from the location JSON the app sends (whatever the key spelling). */
    static double[] latLng(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            Double lat = null;
            Double lng = null;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                String k = e.getKey().toLowerCase();
                if (!e.getValue().isJsonPrimitive()) {
                    continue;
                }
                if (k.equals("lat") || k.equals("latitude")) {
                    lat = e.getValue().getAsDouble();
                } else if (k.equals("lon") || k.equals("lng") || k.equals("longitude")) {
                    lng = e.getValue().getAsDouble();
                }
            }
            return lat == null || lng == null ? null : new double[]{lat, lng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject questionItem(int id, String text, boolean isDefault, User me) {
        return Json.obj("questionId", id, "question", text, "isDefault", isDefault,
                "isSelected", me.openingQuestionIds.contains(id));
    }

    private static JsonElement configs(Store st, Req r) {
        JsonArray interests = new JsonArray();
        for (String i : INTERESTS) {
            interests.add(Json.obj("name", i, "icon", ""));
        }
        JsonObject group = Json.obj("score", 20, "title", "兴趣爱好", "interestsData", interests);
        JsonObject groupB = Json.obj("name", "兴趣爱好", "datas", interests);
        JsonArray fields = new JsonArray();
        fields.add(select("学历", List.of("大专", "本科", "硕士", "博士")));
        fields.add(select("交友目标", List.of("脱单", "交个新朋友", "找玩伴")));
        fields.add(select("感情状态", List.of("单身", "离异", "保密")));
        List<String> heights = new ArrayList<>();
        for (int h = 150; h <= 200; h++) {
            heights.add(h + "cm");
        }
        fields.add(select("身高", heights));
        fields.add(Json.obj("name", "学校", "type", 3, "score", 5, "enableModify", true, "title", "学校",
                "hint", "填写学校", "hintInner", "输入学校名称", "minTextLen", 2, "maxTextLen", 30, "supportSug", true));
        JsonArray pairs = new JsonArray();
        JsonArray provinces = new JsonArray();
        for (Object[] d : DISTRICTS) {
            JsonObject prov = null;
            for (JsonElement p : provinces) {
                if (p.getAsJsonObject().get("code").getAsInt() == (int) d[0]) {
                    prov = p.getAsJsonObject();
                }
            }
            if (prov == null) {
                prov = Json.obj("code", d[0], "name", d[1], "cities", new JsonArray());
                provinces.add(prov);
                pairs.add(Json.obj("first", d[1], "second", new JsonArray()));
            }
            JsonObject city = null;
            for (JsonElement c : prov.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("code").getAsInt() == (int) d[2]) {
                    city = c.getAsJsonObject();
                }
            }
            if (city == null) {
                city = Json.obj("code", d[2], "name", d[3], "areas", new JsonArray());
                prov.getAsJsonArray("cities").add(city);
            }
            city.getAsJsonArray("areas").add(Json.obj("code", d[4], "name", d[5]));
            pairs.get(pairs.size() - 1).getAsJsonObject().getAsJsonArray("second").add((String) d[5]);
        }
        fields.add(Json.obj("name", "家乡", "type", 2, "score", 5, "enableModify", true, "title", "家乡",
                "hint", "选择家乡", "doubleValueOptions", pairs));
        fields.add(Json.obj("name", "现居地", "type", 4, "score", 5, "enableModify", true, "title", "现居地",
                "hint", "选择现居地"));
        JsonArray groups = new JsonArray();
        JsonArray emojiItems = new JsonArray();
        for (User u : st.users.values()) {
            for (JsonObject e : u.emojis) {
                if (emojiItems.size() < 8) {
                    emojiItems.add(e);
                }
            }
        }
        // The sticker group (ids from 100 on are the app's valid face groups) starts with the entry
        // that opens the sticker search, key "102-200" (SocialChatView.sendFace): a plus on grey.
        if (!st.files.containsKey("emoji_search.png")) {
            BufferedImage plus = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = plus.createGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, 96, 96);
            g.setColor(new Color(0x555555));
            g.fillRect(42, 20, 12, 56);
            g.fillRect(20, 42, 56, 12);
            st.files.put("emoji_search.png", new Store.StoredFile(Store.png(plus), "image/png", 96, 96));
        }
        JsonArray stickers = Json.arr(List.of(Json.obj("id", "102-200", "url", st.url("emoji_search.png"), "tag", Json.arr(List.of("搜索")))));
        stickers.addAll(emojiItems);
        groups.add(Json.obj("id", 102, "icon", "", "items", stickers));
        List<String> suggest = new ArrayList<>();
        for (Map.Entry<String, Long> t : st.topicIds.entrySet()) {
            if (suggest.size() < 5) {
                suggest.add("#" + t.getKey() + "#");
            }
        }
        return Json.obj("profileConfig", Json.obj("interestsConfig", group,
                        "interestsConfigB", Json.obj("score", 20, "title", "兴趣爱好", "maxCnt", 8, "groups", Json.arr(List.of(groupB))),
                        "aboutMeItems", fields,
                        "aboutMeItemGroups", Json.arr(List.of(List.of("学历", "学校"), List.of("交友目标", "感情状态", "身高", "家乡", "现居地"))),
                        "addressHierarchy", provinces, "version", CONFIG_VERSION),
                "completePages", Json.arr(List.of("birth", "nickname", "interest")),
                "completePages_V2", Json.arr(List.of("birth", "nickname", "friendshipGoal", "emotionalStatus", "school",
                        "edu", "hometown", "height", "interest", "questions")),
                "albumConfig", Json.obj("hint", "最多上传" + Albums.MAX_PHOTOS + "张照片"),
                "isGpsEnabled", true, "sayHiScoreThres", 60, "maxSelectAITypeCnt", 2,
                "emojiGroups", groups, "momentQuickSuggest", Json.arr(suggest), "defaultTab", "recommend",
                "pelnoVelTip", Json.arr(List.of("每天可以开" + DAILY_BOXES + "个盲盒")), "helloEmoji", emojiItems);
    }

    /** The users recommended to me: those open to it with a finished profile, more shared interests first. */
    static List<User> recommendable(Store st, User me) {
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u != me && !me.disliked.contains(u.id) && u.setting("allowRecommendation", true)
                    && !Accounts.needsCompleteProfile(u)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((User u) -> -Moments.shared(me, u)));
        return list;
    }

    /** The reason to recommend u to me from the interests we share; null when we share none. */
    static String sharedInterests(User me, User u) {
        int shared = Moments.shared(me, u);
        return shared > 0 ? "你们有" + shared + "个共同爱好" : null;
    }

    private static JsonObject select(String name, List<String> options) {
        return Json.obj("name", name, "type", 1, "score", 5, "enableModify", true, "title", name,
                "hint", "选择" + name, "singleValueOptions", Json.arr(options));
    }

    private static void registerEmoji(StandInServer s, Store st) {
        s.route("/api/emoji/upload", r -> {
            User me = r.user();
            if (r.files.isEmpty()) {
                throw Req.error(400, "请选择图片");
            }
            Req.Upload up = r.files.get(0);
            JsonObject f = st.keepFile("emoji_" + me.id, up.fileName, up.contentType, up.bytes);
            return addEmoji(st, me, f.get("url").getAsString(), tags(up.fileName));
        });
        s.route("/api/emoji/collect", r -> {
            User me = r.user();
            String url = r.str("fileUrl");
            if (url == null || url.isEmpty()) {
                throw Req.error(400, "表情地址为空");
            }
            for (JsonObject e : me.emojis) {
                if (e.get("url").getAsString().equals(url)) {
                    throw Req.error(400, "已经收藏过了");
                }
            }
            return addEmoji(st, me, url, tags(url.substring(url.lastIndexOf('/') + 1)));
        });
        s.route("/api/emoji/list", r -> Json.arr(r.user().emojis));
        s.route("/api/emoji/delete", r -> {
            User me = r.user();
            me.emojis.remove(emoji(me, r.str("emojiId")));
            return Json.arr(me.emojis);
        });
        s.route("/api/emoji/moveToTop", r -> {
            User me = r.user();
            JsonObject e = emoji(me, r.str("emojiId"));
            me.emojis.remove(e);
            me.emojis.add(0, e);
            return Json.arr(me.emojis);
        });
        s.route("/api/emoji/searchEmoji", r -> {
            r.user();
            String key = r.str("keyword") == null ? "" : r.str("keyword").trim();
            JsonArray out = new JsonArray();
            for (User u : st.users.values()) {
                for (JsonObject e : u.emojis) {
                    for (JsonElement t : e.getAsJsonArray("tag")) {
                        if (!key.isEmpty() && t.getAsString().contains(key) && !out.contains(e)) {
                            out.add(e);
                        }
                    }
                }
            }
            return out;
        });
    }

    private static List<String> tags(String fileName) {
        String base = fileName == null ? "" : fileName.replaceAll("\\.[A-Za-z0-9]+$", "");
        List<String> out = new ArrayList<>();
        for (String part : base.split("[_\\-\\s]+")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static JsonObject addEmoji(Store st, User me, String url, List<String> tags) {
        JsonObject e = Json.obj("id", "e" + st.newId(), "url", url, "tag", Json.arr(tags));
        me.emojis.add(0, e);
        return e;
    }

    private static JsonObject emoji(User me, String id) throws ApiError {
        for (JsonObject e : me.emojis) {
            if (e.get("id").getAsString().equals(id)) {
                return e;
            }
        }
        throw Req.error(404, "表情不存在");
    }

    private static void registerMbti(StandInServer s, Store st) {
        s.route("/api/mbti/getAllQuestionsAndOptions", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (int i = 0; i < MBTI_QUESTIONS.length; i++) {
                String[] q = MBTI_QUESTIONS[i];
                list.add(Json.obj("id", i + 1, "content", q[0], "options", Json.arr(List.of(
                        Json.obj("id", 1, "content", q[1], "type", q[2]), Json.obj("id", 2, "content", q[3], "type", q[4])))));
            }
            return Json.obj("list", list);
        });
        s.route("/api/mbti/listMbti", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (String[] t : MBTI_TYPES) {
                list.add(Json.obj("type", t[0], "nickname", t[1], "mbtiIcon", ""));
            }
            return Json.obj("mbti", list);
        });
        s.route("/api/mbti/submitAnswers", r -> {
            User me = r.user();
            int[] count = new int[128];
            for (JsonElement a : r.arr("answers")) {
                JsonObject o = a.getAsJsonObject();
                int q = o.get("questionId").getAsInt();
                int opt = o.get("optionId").getAsInt();
                if (q < 1 || q > MBTI_QUESTIONS.length || (opt != 1 && opt != 2)) {
                    throw Req.error(400, "答案无效");
                }
                count[MBTI_QUESTIONS[q - 1][opt * 2].charAt(0)]++;
            }
            if (r.arr("answers").size() < MBTI_QUESTIONS.length) {
                throw Req.error(400, "请答完所有题目");
            }
            float e = share(count, 'E', 'I');
            float n = share(count, 'N', 'S');
            float f = share(count, 'F', 'T');
            float j = share(count, 'J', 'P');
            String type = "" + (e >= 0.5f ? 'E' : 'I') + (n >= 0.5f ? 'N' : 'S') + (f >= 0.5f ? 'F' : 'T') + (j >= 0.5f ? 'J' : 'P');
            return setMbti(me, type, e, n, f, j);
        });
        s.route("/api/mbti/saveMbti", r -> {
            User me = r.user();
            String type = r.str("type") == null ? "" : r.str("type").toUpperCase();
            if (nickname(type) == null) {
                throw Req.error(400, "未知的MBTI类型");
            }
            return setMbti(me, type, type.charAt(0) == 'E' ? 1 : 0, type.charAt(1) == 'N' ? 1 : 0,
                    type.charAt(2) == 'F' ? 1 : 0, type.charAt(3) == 'J' ? 1 : 0);
        });
        s.route("/api/mbti/getAnalysis", r -> {
            User me = r.user();
            User u = r.lng("userId") == 0 ? me : st.user(r.lng("userId"));
            if (u == null || u.mbti == null) {
                throw Req.error(404, "还没有MBTI结果");
            }
            JsonObject o = u.mbti.deepCopy();
            o.addProperty("isMatch", me != u && me.mbtiType != null && matches(me.mbtiType, u.mbtiType));
            return o;
        });
    }

    private static float share(int[] count, char a, char b) {
        int total = count[a] + count[b];
        return total == 0 ? 0.5f : (float) count[a] / total;
    }

    private static String nickname(String type) {
        for (String[] t : MBTI_TYPES) {
            if (t[0].equals(type)) {
                return t[1];
            }
        }
        return null;
    }

    /** Suits when the two differ in E/I and J/P and share the middle letters. */
    private static boolean matches(String a, String b) {
        return a.charAt(0) != b.charAt(0) && a.charAt(3) != b.charAt(3) && a.substring(1, 3).equals(b.substring(1, 3));
    }

    private static JsonObject setMbti(User me, String type, float e, float n, float f, float j) {
        JsonArray suitable = new JsonArray();
        for (String[] t : MBTI_TYPES) {
            if (matches(type, t[0])) {
                suitable.add(Json.obj("type", t[0], "nickname", t[1], "mbtiIcon", ""));
            }
        }
        me.mbtiType = type;
        me.mbti = Json.obj("e", e, "n", n, "f", f, "j", j, "mbtiIcon", "", "nickname", type + " " + nickname(type),
                "summary", type, "description", (e >= 0.5f ? "外向" : "内向") + "、" + (n >= 0.5f ? "直觉" : "实感") + "、"
                        + (f >= 0.5f ? "情感" : "思考") + "、" + (j >= 0.5f ? "判断" : "感知"), "suitableMBTI", suitable);
        return me.mbti;
    }

    private static void registerPelnoVel(StandInServer s, Store st) {
        s.route("/api/blind-box/publish", r -> {
            User me = r.user();
            Moments.publish(st, r, true);
            if (r.has("isSyncMoment") && r.body.get("isSyncMoment").getAsBoolean()) {
                Moments.publish(st, r, false);
            }
            return Json.obj("drawLimitResp", boxCount(me));
        });
        s.route("/api/blind-box/remainCnt", r -> boxCount(r.user()));
        s.route("/api/blind-box/open", r -> {
            User me = r.user();
            List<Moment> candidates = new ArrayList<>();
            for (Moment m : st.moments.values()) {
                if (m.pelnoVel && m.userId != me.id && !st.boxesOpened.contains(me.id + ":" + m.id)
                        && !me.disliked.contains(m.userId)) {
                    candidates.add(m);
                }
            }
            if (candidates.isEmpty()) {
                return questionDoc(st, me);
            }
            return openBox(st, me, candidates.get(st.random.nextInt(candidates.size())));
        });
        s.route("/api/blind-box/openWithId", r -> {
            User me = r.user();
            Moment m = st.moments.get(r.lng("pelnoVelId"));
            if (m == null || !m.pelnoVel) {
                throw Req.error(404, "盲盒不存在");
            }
            return openBox(st, me, m);
        });
        s.route("/api/blind-box/answerTalriVan", r -> {
            User me = r.user();
            int q = r.integer("questionId");
            int option = r.integer("selectedOptionId");
            if (q < 1 || q > Chats.QUESTIONS.length || option < 1 || option > Chats.QUESTIONS[q - 1].length - 2) {
                throw Req.error(400, "选项无效");
            }
            me.talrivanAnswers.put(q, option);
            User best = null;
            for (User u : st.users.values()) {
                if (u != me && u.talrivanAnswers.containsKey(q)
                        && (best == null || Chats.talrivanScore(me, u) > Chats.talrivanScore(me, best))) {
                    best = u;
                }
            }
            if (best == null) {
                return questionDoc(st, me);
            }
            int score = Chats.talrivanScore(me, best);
            return Json.obj("docType", "TALRIVAN_PEOPLE", "drawLimitResp", boxCount(me),
                    "talrivanPeopleDoc", Json.obj("questionId", q, "accountVo", Accounts.profile(st, me, best),
                            "talrivanScore", score, "desc", "你们的灵犀度", "content", "灵犀度" + score + "%"));
        });
        s.route("/api/blind-box/imRecommend", r -> {
            User me = r.user();
            JsonArray list = new JsonArray();
            for (Moment m : st.moments.values()) {
                User u = st.user(m.userId);
                if (m.pelnoVel && u != null && u != me && !st.boxesOpened.contains(me.id + ":" + m.id) && list.size() < 3) {
                    JsonObject avatar = u.animeAvatar != null ? u.animeAvatar : u.rawAvatar;
                    list.add(Json.obj("pelnoVelId", m.id, "content", m.content,
                            "avatar", avatar == null ? null : avatar.get("url")));
                }
            }
            return Json.obj("list", list);
        });
        s.route("/api/blind-box/jobs", r -> {
            User me = r.user();
            boolean published = false;
            for (Moment m : st.moments.values()) {
                published |= m.pelnoVel && m.userId == me.id;
            }
            JsonArray tasks = new JsonArray();
            tasks.add(Json.obj("title", "完善资料", "desc", "资料完整度达到60%", "score", 1, "scheme", "social://home?tab=my",
                    "isFinish", Accounts.profile(st, me, me).get("completeScore").getAsInt() >= 60));
            tasks.add(Json.obj("title", "投放一个盲盒", "desc", "写下想对陌生人说的话", "score", 1, "scheme", "social://home?tab=pelnovel",
                    "isFinish", published));
            tasks.add(Json.obj("title", "回答3道灵犀题", "desc", "答题后更容易遇到同频的人", "score", 1, "scheme", "social://home?tab=pelnovel",
                    "isFinish", me.talrivanAnswers.size() >= 3));
            return Json.obj("taskItems", tasks);
        });
    }

    private static JsonObject boxCount(User me) {
        int left = me.dailyLeft("box", DAILY_BOXES);
        return Json.obj("leftTimes", left, "showBubble", left > 0 && left < DAILY_BOXES, "bubbleTimes", left);
    }

    private static JsonElement openBox(Store st, User me, Moment m) throws ApiError {
        if (!st.boxesOpened.contains(me.id + ":" + m.id) && !me.useDaily("box", DAILY_BOXES)) {
            throw Req.error(429, "今天的盲盒已经开完了");
        }
        st.boxesOpened.add(me.id + ":" + m.id);
        User author = st.user(m.userId);
        JsonObject box = Moments.moment(st, me, m);
        box.addProperty("pelnoVelId", m.id);
        box.add("drawLimitResp", boxCount(me));
        if (author != null) {
            box.add("accountVo", Accounts.profile(st, me, author));
        }
        return Json.obj("docType", "PELNOVEL", "drawLimitResp", boxCount(me), "pelnoVel", box);
    }

    private static JsonElement questionDoc(Store st, User me) throws ApiError {
        for (int q = 1; q <= Chats.QUESTIONS.length; q++) {
            if (!me.talrivanAnswers.containsKey(q)) {
                return Json.obj("docType", "TALRIVAN_QUESTION", "drawLimitResp", boxCount(me),
                        "talrivanQuestionDoc", Json.obj("unAnsweredQuestionItem", Chats.question(q, me, null)));
            }
        }
        throw Req.error(404, "暂时没有新的盲盒");
    }
}
