package com.meldenex.social.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.meldenex.social.stub.server.StandInServer.ApiError;
import com.meldenex.social.stub.server.Store.User;

/**
 * Stand-in for the product's backend: the chat games and helpers (ChatGameApi) -- popcorn and
 * spicy topics, puzzles, opening-question answers, say-hi messages, talrivan questions and the
 * comparison of two users' answers, chat suggestions and chat-user recommendations. Suggestions
 * are put together from the two profiles and answers the server holds (no language model).
 */
final class Chats {

    static final String[] POPCORN = {"最近一次开怀大笑是因为什么？", "周末最理想的安排是？", "最想去旅行的地方是？",
            "最近在追的剧或书是？", "最拿手的一道菜是？"};
    static final String[] SPICY = {"你能接受异地恋吗？", "第一次约会最想去哪里？", "你最在意另一半的哪一点？",
            "吵架后你会先低头吗？"};
    /** talrivan questions: text, then options; the category is the last entry. */
    static final String[][] QUESTIONS = {
            {"周末你更喜欢？", "宅在家里", "出门社交", "生活"},
            {"旅行时你是？", "计划控", "随性派", "生活"},
            {"看电影你更爱？", "喜剧", "悬疑", "剧情", "娱乐"},
            {"消息你会？", "秒回", "看心情回", "沟通"},
            {"吃火锅你选？", "麻辣锅", "清汤锅", "鸳鸯锅", "饮食"},
            {"遇到分歧你会？", "当场说清", "冷静后再谈", "沟通"},
            {"你更喜欢的季节？", "春夏", "秋冬", "生活"},
            {"理想的早晨是？", "早起运动", "睡到自然醒", "生活"}};
    static final int MAX_HELLO = 5;
    static final int DAILY_AI_SUGGEST = 10;

    private Chats() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        s.route("/api/popcorn/getTopicV2", r -> topics(st, r, POPCORN, 0));
        s.route("/api/spicy-topic/getTopicV2", r -> topics(st, r, SPICY, 100));
        s.route("/api/popcorn/recordAnswer", r -> recordTopic(st, r, POPCORN, 0));
        s.route("/api/spicy-topic/recordAnswer", r -> recordTopic(st, r, SPICY, 100));
        s.route("/api/aiChat/liingxi-ai-chat", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("userId"));
            List<String> lines = new ArrayList<>();
            for (Map.Entry<Integer, Integer> a : u.talrivanAnswers.entrySet()) {
                Integer mine = me.talrivanAnswers.get(a.getKey());
                String[] q = QUESTIONS[a.getKey() - 1];
                if (mine != null && mine.equals(a.getValue())) {
                    lines.add("「" + q[0] + "」我们都选了" + q[a.getValue()] + "，你是怎么想的？");
                }
            }
            return highlights(lines, "灵犀");
        });
        s.route("/api/aiChat/bio-ai-chat", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("userId"));
            return highlights(profileLines(me, u), "资料");
        });
        s.route("/api/moment/ai-chat", r -> {
            User me = r.user();
            Store.Moment m = st.moments.get(r.lng("momentId"));
            if (m == null || !Moments.visibleTo(m, me)) {
                throw Req.error(404, "动态不存在或已删除");
            }
            List<String> lines = new ArrayList<>();
            if (m.content != null && !m.content.isEmpty()) {
                lines.add("看到你说「" + shorten(m.content) + "」，想多听你聊聊");
            }
            for (String t : m.topics) {
                lines.add("我也关注#" + t + "#，你怎么看？");
            }
            return highlights(lines, "动态");
        });
        s.route("/api/blind-box/ai-chat", r -> {
            User me = r.user();
            Store.Moment m = st.moments.get(r.lng("pelnoVelId"));
            if (m == null || !m.pelnoVel) {
                throw Req.error(404, "盲盒不存在");
            }
            List<String> lines = new ArrayList<>();
            lines.add("抽到了你的盲盒：「" + shorten(m.content) + "」");
            User author = st.user(m.userId);
            if (author != null) {
                lines.addAll(profileLines(me, author));
            }
            return highlights(lines, "盲盒");
        });
        s.route("/api/aiChat/suggest", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("targetUserId"));
            String style = r.str("style") == null ? "默认风格" : r.str("style");
            if (!me.useDaily("aiSuggest", DAILY_AI_SUGGEST)) {
                throw Req.error(429, "今日次数已用完");
            }
            JsonArray suggests = new JsonArray();
            long id = 1;
            for (String line : profileLines(me, u)) {
                suggests.add(Json.obj("suggest", styled(style, line), "id", id++, "style", style, "reason", "来自对方资料"));
            }
            return Json.obj("suggests", suggests, "remainingUsage", me.dailyLeft("aiSuggest", DAILY_AI_SUGGEST),
                    "style", style, "styles", Json.arr(List.of("默认风格", "幽默风趣", "温柔体贴", "直球出击")));
        });
        s.route("/api/aiChat/recordChatSession", r -> {
            User me = r.user();
            Moments.other(st, me, r.lng("targetUserId"));
            if (r.str("finalMessage") == null || r.str("finalMessage").isEmpty()) {
                throw Req.error(400, "消息为空");
            }
            st.events.add(Json.obj("event_code", "aiChatSession", "userId", me.id, "target", r.lng("targetUserId"),
                    "style", r.str("styleName"), "selected", r.str("selectedSuggestion"), "final", r.str("finalMessage")));
            return Json.obj("suggests", new JsonArray(), "remainingUsage", me.dailyLeft("aiSuggest", DAILY_AI_SUGGEST),
                    "style", r.str("styleName"));
        });
        s.route("/api/puzzle/recordAnswer", r -> {
            r.user();
            String[] p = st.puzzles.get(r.lng("puzzleId"));
            if (p == null) {
                throw Req.error(404, "谜题不存在");
            }
            if (!p[0].equals(r.str("answer") == null ? null : r.str("answer").trim())) {
                throw Req.error(400, "答案不对，再想想");
            }
            st.puzzles.remove(r.lng("puzzleId"));
            return null;
        });
        s.route("/api/opening_questions/recordAnswer", r -> {
            User me = r.user();
            String answer = r.str("answer");
            if (Services.questionText(st, r.integer("questionId")) == null) {
                throw Req.error(404, "问题不存在");
            }
            if (answer == null || answer.trim().isEmpty()) {
                throw Req.error(400, "回答不能为空");
            }
            me.openingAnswers.put(r.lng("questionId"), answer.trim());
            return null;
        });
        s.route("/api/recommand/recommand_chat_user", r -> {
            User me = r.user();
            List<User> list = Services.recommendable(st, me);
            JsonArray profiles = new JsonArray();
            for (User u : list.subList(0, Math.min(10, list.size()))) {
                JsonObject p = Accounts.profile(st, me, u);
                // why this user is recommended, from the two users' data
                String shared = Services.sharedInterests(me, u);
                p.addProperty("imRecommendReason", shared != null ? shared
                        : !u.interests.isEmpty() ? "Ta喜欢" + u.interests.get(0) : "Ta今年" + Accounts.age(u.dateOfBirth) + "岁");
                profiles.add(p);
            }
            return Json.obj("title", "可能聊得来的人", "list", profiles, "isCard", false);
        });
        s.route("/api/hello_messages/list_messages", r -> {
            User me = r.user();
            helloDefaults(st, me);
            return Json.obj("messages", Json.arr(me.helloMessages), "selectedMessageId", me.selectedHello,
                    "maxMessageNum", MAX_HELLO);
        });
        s.route("/api/hello_messages/add_message", r -> {
            User me = r.user();
            helloDefaults(st, me);
            String text = r.str("content") == null ? "" : r.str("content").trim();
            if (text.isEmpty()) {
                throw Req.error(400, "内容不能为空");
            }
            if (me.helloMessages.size() >= MAX_HELLO) {
                throw Req.error(400, "最多" + MAX_HELLO + "条");
            }
            JsonObject m = Json.obj("messageId", (int) st.newId(), "message", text, "isDefault", false);
            me.helloMessages.add(m);
            return m;
        });
        s.route("/api/hello_messages/record_selection", r -> {
            User me = r.user();
            int id = r.integer("messageId");
            hello(me, id);
            me.selectedHello = id;
            return null;
        });
        s.route("/api/hello_messages/delete_message", r -> {
            User me = r.user();
            int id = r.integer("messageId");
            me.helloMessages.remove(hello(me, id));
            if (me.selectedHello != null && me.selectedHello == id) {
                me.selectedHello = null;
            }
            return null;
        });
        s.route("/api/talrivan_questions/unanswered", r -> {
            User me = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (int q = 1; q <= QUESTIONS.length; q++) {
                if (!me.talrivanAnswers.containsKey(q)) {
                    list.add(question(q, me, null));
                }
            }
            List<JsonObject> page = Json.page(list, 1, 5);
            return Json.obj("list", Json.arr(page), "hasMore", list.size() > page.size(),
                    "answerCount", me.talrivanAnswers.size());
        });
        s.route("/api/talrivan_questions/answered", r -> {
            User me = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Integer q : me.talrivanAnswers.keySet()) {
                list.add(question(q, me, null));
            }
            return Json.obj("list", Json.arr(list), "hasMore", list.size() < QUESTIONS.length, "answerCount", list.size());
        });
        s.route("/api/talrivan_questions/submit_answer", r -> {
            User me = r.user();
            int q = r.integer("questionId");
            int option = r.integer("selectedOptionId");
            if (q < 1 || q > QUESTIONS.length) {
                throw Req.error(404, "问题不存在");
            }
            if (option < 1 || option > QUESTIONS[q - 1].length - 2) {
                throw Req.error(400, "选项无效");
            }
            me.talrivanAnswers.put(q, option);
            return null;
        });
        s.route("/api/talrivan_questions/talrivan_user", r -> {
            User me = r.user();
            List<User> list = new ArrayList<>();
            for (User u : st.users.values()) {
                if (u != me && common(me, u) > 0) {
                    list.add(u);
                }
            }
            list.sort(Comparator.comparingInt((User u) -> -talrivanScore(me, u)));
            JsonArray profiles = new JsonArray();
            for (User u : list) {
                profiles.add(Accounts.profile(st, me, u));
            }
            return Json.obj("accountInfos", profiles);
        });
        s.route("/api/talrivan_questions/tab", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("userId"));
            int common = common(me, u);
            int score = talrivanScore(me, u);
            return Json.obj("talrivanScore", score, "commonAnsweredCount", common,
                    "isSelfAnswer", !me.talrivanAnswers.isEmpty(), "isOtherAnswer", !u.talrivanAnswers.isEmpty(),
                    "desc", common == 0 ? "你们还没有共同回答的问题" : "你们共同回答了" + common + "题，灵犀度",
                    "bold", score + "%");
        });
        s.route("/api/talrivan_questions/compare_answered_v2", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("userId"));
            JsonArray common = new JsonArray();
            JsonArray targetOnly = new JsonArray();
            for (Integer q : u.talrivanAnswers.keySet()) {
                if (me.talrivanAnswers.containsKey(q)) {
                    common.add(question(q, me, u));
                } else {
                    targetOnly.add(question(q, null, u));
                }
            }
            JsonArray items = new JsonArray();
            for (String category : categories()) {
                int same = 0;
                int both = 0;
                for (Integer q : u.talrivanAnswers.keySet()) {
                    String[] qq = QUESTIONS[q - 1];
                    if (qq[qq.length - 1].equals(category) && me.talrivanAnswers.containsKey(q)) {
                        both++;
                        if (me.talrivanAnswers.get(q).equals(u.talrivanAnswers.get(q))) {
                            same++;
                        }
                    }
                }
                if (both > 0) {
                    items.add(Json.obj("category", category, "categoryTalrivanScore", same * 100 / both));
                }
            }
            return Json.obj("talrivanScore", talrivanScore(me, u), "commonAnsweredCount", common.size(),
                    "targetOnlyAnsweredCount", targetOnly.size(), "commonAnsweredList", common,
                    "targetOnlyAnsweredList", targetOnly, "talrivanItems", items);
        });
        s.route("/api/talrivan_questions/target_unanswered", r -> {
            User me = r.user();
            User u = Moments.other(st, me, r.lng("targetUserId"));
            List<JsonObject> list = new ArrayList<>();
            int wanted = r.has("questionId") ? r.integer("questionId") : 0;
            for (Integer q : u.talrivanAnswers.keySet()) {
                if (!me.talrivanAnswers.containsKey(q)) {
                    if (q == wanted) {
                        list.add(0, question(q, me, null));
                    } else {
                        list.add(question(q, me, null));
                    }
                }
            }
            return Json.obj("list", Json.arr(list), "hasMore", false, "commonAnsweredCount", common(me, u),
                    "talrivanScore", talrivanScore(me, u), "answerCount", me.talrivanAnswers.size());
        });
    }

    static int common(User a, User b) {
        int n = 0;
        for (Integer q : a.talrivanAnswers.keySet()) {
            if (b.talrivanAnswers.containsKey(q)) {
                n++;
            }
        }
        return n;
    }

    /** Share of the commonly answered questions the two answered alike, in percent. */
    static int talrivanScore(User a, User b) {
        int common = 0;
        int same = 0;
        for (Map.Entry<Integer, Integer> e : a.talrivanAnswers.entrySet()) {
            Integer other = b.talrivanAnswers.get(e.getKey());
            if (other != null) {
                common++;
                if (other.equals(e.getValue())) {
                    same++;
                }
            }
        }
        return common == 0 ? 0 : same * 100 / common;
    }

    private static List<String> categories() {
        List<String> out = new ArrayList<>();
        for (String[] q : QUESTIONS) {
            if (!out.contains(q[q.length - 1])) {
                out.add(q[q.length - 1]);
            }
        }
        return out;
    }

    /** QuizQuestion JSON, with {@code mine}'s and {@code other}'s choices when given. */
    static JsonObject question(int id, User mine, User other) {
        String[] q = QUESTIONS[id - 1];
        Integer myChoice = mine == null ? null : mine.talrivanAnswers.get(id);
        Integer otherChoice = other == null ? null : other.talrivanAnswers.get(id);
        JsonArray options = new JsonArray();
        for (int i = 1; i < q.length - 1; i++) {
            options.add(option(i, q[i], myChoice != null && myChoice == i));
        }
        return Json.obj("questionId", id, "questionText", q[0], "options", options,
                "sameOption", myChoice != null && myChoice.equals(otherChoice),
                "myUserSelectedOption", myChoice == null ? null : option(myChoice, q[myChoice], true),
                "otherUserSelectedOption", otherChoice == null ? null : option(otherChoice, q[otherChoice], true));
    }

    private static JsonObject option(int id, String text, boolean selected) {
        return Json.obj("optionId", id, "optionText", text, "isSelected", selected);
    }

    private static JsonElement topics(Store st, Req r, String[] bank, int idBase) throws ApiError {
        User me = r.user();
        User u = Moments.other(st, me, r.lng("targetUserId"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < bank.length && list.size() < 3; i++) {
            long id = idBase + i + 1;
            Map<Long, String> answers = st.topicAnswers.get(id);
            if (answers != null && answers.containsKey(me.id)) {
                continue;
            }
            String theirs = answers == null ? null : answers.get(u.id);
            list.add(Json.obj("id", id, "name", bank[i], "answer", theirs));
        }
        return Json.obj("topic", list);
    }

    private static JsonElement recordTopic(Store st, Req r, String[] bank, int idBase) throws ApiError {
        User me = r.user();
        long id = r.lng("topicId");
        if (id <= idBase || id > idBase + bank.length) {
            throw Req.error(404, "话题不存在");
        }
        String answer = r.str("answer");
        if (answer == null || answer.trim().isEmpty()) {
            throw Req.error(400, "回答不能为空");
        }
        st.topicAnswers.computeIfAbsent(id, k -> new java.util.HashMap<>()).put(me.id, answer.trim());
        return null;
    }

    private static List<String> profileLines(User me, User u) {
        List<String> lines = new ArrayList<>();
        for (String i : u.interests) {
            lines.add(me.interests.contains(i) ? "原来你也喜欢" + i + "，我们有共同话题了" : "看到你喜欢" + i + "，能和我说说吗？");
        }
        if (u.bio != null && !u.bio.isEmpty()) {
            lines.add("读了你的介绍「" + shorten(u.bio) + "」，很有意思");
        }
        if (lines.isEmpty() && u.nickname != null) {
            lines.add("你好" + u.nickname + "，很高兴认识你");
        }
        return lines.subList(0, Math.min(3, lines.size()));
    }

    private static String styled(String style, String line) {
        switch (style) {
            case "幽默风趣":
                return line + " 😄";
            case "温柔体贴":
                return line + "～";
            case "直球出击":
                return line + "！";
            default:
                return line;
        }
    }

    private static JsonObject highlights(List<String> lines, String reason) {
        JsonArray list = new JsonArray();
        long id = 1;
        for (String line : lines) {
            list.add(Json.obj("suggest", line, "id", id++, "reason", reason));
        }
        return Json.obj("highlightList", list);
    }

    private static String shorten(String text) {
        return text.length() > 20 ? text.substring(0, 20) + "…" : text;
    }

    static void helloDefaults(Store st, User me) {
        if (!me.helloMessages.isEmpty() || me.selectedHello != null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts.add("你好，我是" + (me.nickname == null ? "新朋友" : me.nickname) + "，很高兴认识你");
        if (!me.interests.isEmpty()) {
            texts.add("Hi，我喜欢" + me.interests.get(0) + "，你呢？");
        }
        // the given greetings are the defaults (isDefault: not the user's own, which can be deleted)
        for (String t : texts) {
            me.helloMessages.add(Json.obj("messageId", (int) st.newId(), "message", t, "isDefault", true));
        }
        me.selectedHello = me.helloMessages.get(0).get("messageId").getAsInt();
    }

    private static JsonObject hello(User me, int id) throws ApiError {
        for (Iterator<JsonObject> it = me.helloMessages.iterator(); it.hasNext(); ) {
            JsonObject h = it.next();
            if (h.get("messageId").getAsInt() == id) {
                return h;
            }
        }
        throw Req.error(404, "招呼语不存在");
    }
}
