package com.meldenex.social.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.meldenex.social.stub.server.StandInServer.ApiError;
import com.meldenex.social.stub.server.Store.User;

/**
 * Stand-in for the product's backend: accounts (SMS login in place of the SMS gateway: the code is
 * generated, kept and printed to the server log), sessions, profiles and their fields, remarks,
 * reports, real-name / real-person / education verification, avatars and account deletion
 * (UploadApi). Also builds the UserProfile / UserInfo JSON the other parts answer with.
 */
final class Accounts {

    static final long SMS_CODE_VALID_MS = 5 * 60_000L;
    static final String[] AVATAR_TYPES = {"梦幻动漫", "清新日漫", "复古港风", "像素游戏"};
    private static final byte[] IM_KEY = new byte[32];

    private Accounts() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        st.random.nextBytes(IM_KEY);
        s.route("/api/user/sendSmsCode", r -> sendSmsCode(st, r));
        s.route("/api/user/login", r -> login(st, r, false));
        s.route("/api/user/loginAndBind", r -> login(st, r, true));
        s.route("/api/user/wechatLogin", r -> wechatLogin(st, r));
        s.route("/api/user/reGetIMSig", r -> userInfo(st, r.user(), true));
        s.route("/api/user/profile", r -> {
            User me = r.user();
            long id = r.lng("userId");
            User u = id == 0 ? me : st.user(id);
            if (u == null) {
                throw Req.error(404, "用户不存在");
            }
            if (u != me && r.has("isUserPage") && r.body.get("isUserPage").getAsBoolean()) {
                u.views.add(new long[]{me.id, System.currentTimeMillis()});
            }
            return profile(st, me, u);
        });
        s.route("/api/user/profileSave", r -> saveProfile(st, r));
        s.route("/api/user/backgroundList", r -> {
            User me = r.user();
            JsonArray list = new JsonArray();
            int[] colours = {0xF4B6C2, 0xB6D7F4, 0xC2F4B6, 0xF4E3B6, 0xD9B6F4};
            for (int i = 0; i < colours.length; i++) {
                String name = st.keepSolidPng("background_" + (i + 1) + ".png", colours[i], 360, 240);
                list.add(Json.obj("fileName", name, "url", st.url(name)));
            }
            return Json.obj("list", list, "currentFileName", me.backgroundName);
        });
        s.route("/api/user/history", r -> {
            User me = r.user();
            JsonArray viewers = new JsonArray();
            List<Long> seen = new ArrayList<>();
            for (int i = me.views.size() - 1; i >= 0; i--) {
                long viewer = me.views.get(i)[0];
                if (!seen.contains(viewer) && st.user(viewer) != null) {
                    seen.add(viewer);
                    viewers.add(profile(st, me, st.user(viewer)));
                }
            }
            int sayHi = 0;
            for (User u : st.users.values()) {
                for (Long q : u.openingAnswers.keySet()) {
                    if (u != me && Services.questionOwner(st, q.intValue()) == me) {
                        sayHi++;
                        break;
                    }
                }
            }
            int exchanges = 0;
            for (String key : st.albumRequests.keySet()) {
                if (key.endsWith(":" + me.id)) {
                    exchanges++;
                }
            }
            return Json.obj("title", "谁看过我", "accountInfos", viewers, "viewCount", me.views.size(),
                    "sayHiCount", sayHi, "exchangeAlbumCount", exchanges);
        });
        s.route("/api/user/messageLowPriorityUsers", r -> {
            User me = r.user();
            JsonArray ids = new JsonArray();
            for (User u : st.users.values()) {
                if (u != me && (me.disliked.contains(u.id) || reportedBy(st, me.id, u.id))) {
                    ids.add(u.id);
                }
            }
            return Json.obj("userIds", ids);
        });
        s.route("/api/user/report", r -> {
            User me = r.user();
            long to = r.lng("toUid");
            String reason = r.str("reportReason");
            if (st.user(to) == null) {
                throw Req.error(404, "用户不存在");
            }
            if (reason == null || reason.trim().isEmpty()) {
                throw Req.error(400, "请填写举报原因");
            }
            st.reports.add(Json.obj("kind", "user", "from", me.id, "to", to, "reason", reason));
            return null;
        });
        s.route("/api/user/saveRemark", r -> {
            User me = r.user();
            long to = r.lng("toUserId");
            if (st.user(to) == null) {
                throw Req.error(404, "用户不存在");
            }
            me.remarks.put(to, new String[]{r.str("remarkName"), r.str("remarkText")});
            return null;
        });
        s.route("/api/user/deleteAccountReason", r -> reason(st, r, "deleteAccount"));
        s.route("/api/user/revertPrivacyReason", r -> {
            JsonElement e = reason(st, r, "revertPrivacy");
            r.user().settings.put("acceptPersonalizedRecommendation", false);
            return e;
        });
        s.route("/api/user/deleteAccount", r -> {
            User me = r.user();
            st.users.remove(me.id);
            st.userByMobile.remove(me.mobile);
            st.userByToken.values().removeIf(id -> id == me.id);
            st.moments.values().removeIf(m -> m.userId == me.id);
            StandInServer.log("account " + me.id + " deleted");
            return null;
        });
        s.route("/api/verify/certifyId", r -> certifyId(st, r, "realName"));
        s.route("/api/verify/realPersonCertifyId", r -> certifyId(st, r, "realPerson"));
        s.route("/api/verify/result", r -> certifyResult(st, r, "realName"));
        s.route("/api/verify/realPersonResult", r -> certifyResult(st, r, "realPerson"));
        s.route("/api/verify/edu", r -> eduRequest(st, r, r.str("vcode"), "[0-9A-Za-z]{12,20}", 1));
        s.route("/api/verify/eduNumber", r -> eduRequest(st, r, r.str("graduationCertificateNumber"), "[0-9]{16,18}", 1));
        s.route("/api/verify/eduForeign", r -> eduRequest(st, r, r.str("jlfCertificateNumber"), "[0-9A-Za-z-]{6,32}", 2));
        s.route("/api/avatar/animType", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (int i = 0; i < AVATAR_TYPES.length; i++) {
                String demo = st.keepSolidPng("anim_demo_" + (i + 1) + ".png", 0x6080C0 + i * 0x202000, 120, 120);
                list.add(Json.obj("algoId", 101 + i, "type", AVATAR_TYPES[i], "demoUrl", st.url(demo)));
            }
            return Json.obj("maxSelectAITypeCnt", 2, "animeTypeList", list);
        });
        s.route("/api/avatar/anim", r -> makeAnime(st, r));
        s.route("/api/avatar/save", r -> {
            User me = r.user();
            String[] made = me.animeMade.get(r.integer("algoId"));
            if (made == null) {
                throw Req.error(400, "请先生成该风格的形象");
            }
            me.rawAvatar = st.albumData(made[0]);
            me.animeAvatar = st.albumData(made[1]);
            return null;
        });
        s.route("/api/puzzle/generate", r -> {
            r.user();
            User target = st.user(r.lng("targetUserId"));
            if (target == null || target.nickname == null || target.nickname.isEmpty()) {
                throw Req.error(404, "用户不存在");
            }
            String answer = target.nickname;
            List<String> words = new ArrayList<>();
            answer.codePoints().forEach(c -> words.add(new String(Character.toChars(c))));
            java.util.Collections.shuffle(words, st.random);
            long id = st.newId();
            st.puzzles.put(id, new String[]{answer, String.valueOf(target.id)});
            return Json.obj("puzzleId", id, "nickname", target.nickname, "words", Json.arr(words), "answer", answer,
                    "source", "昵称");
        });
        s.route("/api/sayHi/check_status", r -> Json.obj("status", sayHiStatus(r.user())));
    }

    static JsonElement sendSmsCode(Store st, Req r) throws ApiError {
        String mobile = r.str("mobile");
        if (mobile == null || !mobile.matches("1[0-9]{10}")) {
            throw Req.error(400, "请输入正确的手机号");
        }
        String code = String.format("%04d", st.random.nextInt(10000));
        st.smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_CODE_VALID_MS)});
        StandInServer.log("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** The code the server generated for a number (what the SMS would carry), or null. */
    static String pendingCode(Store st, String mobile) {
        String[] c = st.smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    static JsonElement login(Store st, Req r, boolean bind) throws ApiError {
        String mobile = r.str("mobile");
        String code = r.str("smsCode");
        String[] sent = mobile == null ? null : st.smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw Req.error(1050, "验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code)) {
            throw Req.error(1050, "验证码错误");
        }
        st.smsCodes.remove(mobile);
        Long id = st.userByMobile.get(mobile);
        User u = id == null ? null : st.user(id);
        if (u == null) {
            u = new User(st.nextUserId++, mobile);
            st.users.put(u.id, u);
            st.userByMobile.put(mobile, u.id);
            StandInServer.log("new account " + u.id + " for " + mobile);
        }
        if (bind) {
            u.unionId = r.str("unionId");
            u.openId = r.str("openId");
        }
        u.token = st.newToken();
        st.userByToken.put(u.token, u.id);
        return userInfo(st, u, true);
    }

    /**
     * WeChat sign-in is not rebuilt: the code names the WeChat account; a known one logs in, an
     * unknown one comes back unbound (isSuccess false) with its ids, to be bound by phone login.
     */
    static JsonElement wechatLogin(Store st, Req r) throws ApiError {
        String code = r.str("code");
        if (code == null || code.isEmpty()) {
            throw Req.error(400, "微信授权失败");
        }
        String unionId = "wx-union-" + Integer.toHexString(code.hashCode());
        for (User u : st.users.values()) {
            if (unionId.equals(u.unionId)) {
                u.token = st.newToken();
                st.userByToken.put(u.token, u.id);
                return userInfo(st, u, true);
            }
        }
        return Json.obj("isSuccess", false, "msg", "请绑定手机号", "unionId", unionId,
                "openId", "wx-open-" + Integer.toHexString(code.hashCode() * 31));
    }

    static JsonObject userInfo(Store st, User u, boolean withSession) {
        JsonObject o = Json.obj("userId", u.id, "mobile", u.mobile, "nickname", u.nickname, "gender", u.gender,
                "rawAvatar", u.rawAvatar, "animeAvatar", u.animeAvatar, "isDefaultAvatar", u.rawAvatar == null,
                "isSuccess", true, "needCompleteProfile", needsCompleteProfile(u),
                "unionId", u.unionId, "openId", u.openId);
        if (withSession) {
            String imUserId = String.valueOf(u.id);
            o.addProperty("token", u.token);
            o.addProperty("imUserId", imUserId);
            o.addProperty("imUserSig", imSig(imUserId));
        }
        return o;
    }

    static boolean needsCompleteProfile(User u) {
        return u.nickname == null || u.nickname.isEmpty() || u.gender == 0 || u.dateOfBirth == 0;
    }

    /** A signature over the IM user id and an expiry a week ahead, with the server's key. */
    static String imSig(String imUserId) {
        long expiry = System.currentTimeMillis() / 1000 + 7 * 86400;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(IM_KEY, "HmacSHA256"));
            byte[] sig = mac.doFinal((imUserId + ":" + expiry).getBytes(StandardCharsets.UTF_8));
            return expiry + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonElement saveProfile(Store st, Req r) throws ApiError {
        User me = r.user();
        if (r.has("nickname")) {
            String nick = r.str("nickname").trim();
            if (nick.isEmpty() || nick.length() > 20) {
                throw Req.error(400, "昵称需为1-20个字");
            }
            me.nickname = nick;
        }
        if (r.has("gender")) {
            me.gender = r.integer("gender");
        }
        if (r.has("dateOfBirth")) {
            long dob = r.lng("dateOfBirth");
            if (age(dob) < 18) {
                throw Req.error(400, "未满18岁不能使用");
            }
            me.dateOfBirth = dob;
        }
        if (r.has("bio")) {
            me.bio = r.str("bio");
        }
        if (r.has("districtCode")) {
            me.districtCode = r.integer("districtCode");
            me.region = Services.regionName(me.districtCode);
        }
        if (r.has("backgroundImgFileName")) {
            String name = r.str("backgroundImgFileName");
            if (!st.files.containsKey(name)) {
                throw Req.error(404, "背景不存在");
            }
            me.backgroundName = name;
        }
        if (r.has("interestsData")) {
            me.interests = Json.strings(r.arr("interestsData"));
        }
        if (r.has("openingQuestionId")) {
            me.openingQuestionIds = new ArrayList<>();
            for (JsonElement e : r.arr("openingQuestionId")) {
                me.openingQuestionIds.add(e.getAsInt());
            }
        }
        if (r.has("singleValues")) {
            for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject("singleValues").entrySet()) {
                me.singleValues.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        }
        if (r.has("doubleValues")) {
            for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject("doubleValues").entrySet()) {
                me.doubleValues.put(e.getKey(), Json.strings(e.getValue().getAsJsonArray()));
            }
        }
        for (String flag : new String[]{"allowRecommendation", "showNotificationDetails", "chatNewMessageNotification",
                "acceptPersonalizedRecommendation"}) {
            if (r.has(flag)) {
                me.settings.put(flag, r.body.get(flag).getAsBoolean());
            }
        }
        return profile(st, me, me);
    }

    static int age(long dateOfBirth) {
        if (dateOfBirth == 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(dateOfBirth);
        int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /** Score parts: interests, bio, about-me fields, and the basics (name, gender, birthday, avatar, photos). */
    static int[] scores(User u) {
        int interest = Math.min(20, u.interests.size() * 5);
        int bio = u.bio != null && u.bio.trim().length() >= 10 ? 25 : 0;
        int aboutMe = Math.min(30, (u.singleValues.size() + u.doubleValues.size()) * 5);
        int basics = (u.nickname != null ? 5 : 0) + (u.gender != 0 ? 5 : 0) + (u.dateOfBirth != 0 ? 5 : 0)
                + (u.rawAvatar != null ? 10 : 0) + Math.min(5, u.photos.size() * 5);
        return new int[]{interest, bio, aboutMe, basics};
    }

    static String sayHiStatus(User u) {
        boolean complete = scores(u)[1] > 0 || scores(u)[2] > 0;
        if (!complete && u.animeAvatar == null) {
            return "PROFILE_AND_AI_AVATAR_REQUIRED";
        }
        if (!complete) {
            return "PROFILE_COMPLETE_REQUIRED";
        }
        if (u.animeAvatar == null) {
            return "AI_AVATAR_REQUIRED";
        }
        return "NO_RESTRICTION";
    }

    static boolean reportedBy(Store st, long from, long to) {
        for (JsonObject rep : st.reports) {
            if (rep.get("from").getAsLong() == from && rep.has("to") && rep.get("to").getAsLong() == to) {
                return true;
            }
        }
        return false;
    }

    /** The UserProfile JSON of {@code u} as {@code viewer} sees it. */
    static JsonObject profile(Store st, User viewer, User u) {
        boolean self = viewer == u;
        int[] sc = scores(u);
        JsonArray interests = new JsonArray();
        for (String name : u.interests) {
            interests.add(Json.obj("name", name, "icon", "", "isMatch", !self && viewer.interests.contains(name)));
        }
        JsonArray aboutMe = new JsonArray();
        for (String v : u.singleValues.values()) {
            if (v != null && !v.isEmpty()) {
                aboutMe.add(Json.obj("name", v, "icon", ""));
            }
        }
        for (Map.Entry<String, List<String>> e : u.doubleValues.entrySet()) {
            aboutMe.add(Json.obj("name", e.getKey() + "·" + String.join("", e.getValue()), "icon", ""));
        }
        boolean photoRight = self || u.albumShared.contains(viewer.id);
        JsonArray photos = new JsonArray();
        for (JsonObject p : u.photos) {
            JsonObject copy = p.deepCopy();
            copy.addProperty("isBlur", !photoRight && photos.size() > 0);
            photos.add(copy);
        }
        String[] remark = viewer.remarks.get(u.id);
        int likes = 0;
        Store.Moment latest = null;
        for (Store.Moment m : st.moments.values()) {
            if (m.userId == u.id && !m.pelnoVel) {
                likes += m.likes.size();
                if (Moments.visibleTo(m, viewer)) {
                    latest = m;
                }
            }
        }
        int followers = 0;
        for (User other : st.users.values()) {
            if (other.following.containsKey(u.id)) {
                followers++;
            }
        }
        String hello = null;
        for (JsonObject h : u.helloMessages) {
            if (u.selectedHello != null && h.get("messageId").getAsInt() == u.selectedHello) {
                hello = h.get("message").getAsString();
            }
        }
        String school = u.singleValues.get("学校");
        String level = u.singleValues.get("学历");
        JsonObject o = Json.obj(
                "userId", u.id, "nickname", u.nickname, "dateOfBirth", u.dateOfBirth, "age", age(u.dateOfBirth),
                "gender", u.gender, "rawAvatar", u.rawAvatar, "animeAvatar", u.animeAvatar,
                "isDefaultAvatar", u.rawAvatar == null,
                "education", school == null ? level : level == null ? school : school + "·" + level,
                "educationLevel", level,
                "backgroundImg", u.backgroundName == null ? null : st.url(u.backgroundName),
                "isVerified", u.verified, "isLrfrVerified", u.lrfrVerified,
                "isEduVerified", u.eduVerifiedStatus == 1, "eduVerifiedStatus", u.eduVerifiedStatus,
                "interestsData", interests, "bio", u.bio, "aboutMe", aboutMe,
                "photo", Json.obj("photoRight", photoRight, "photos", photos, "photoNum", u.photos.size()),
                "helloMsg", hello,
                "displayOrder", Json.arr(List.of("interestsData", "bio", "aboutMe", "photo")),
                "completeScore", sc[0] + sc[1] + sc[2] + sc[3],
                "interestScore", sc[0], "bioScore", sc[1], "aboutMeScore", sc[2],
                "singleValues", Json.tree(u.singleValues), "doubleValues", Json.tree(u.doubleValues),
                "isOnline", u.token != null,
                "allowRecommendation", u.setting("allowRecommendation", true),
                "acceptPersonalizedRecommendation", u.setting("acceptPersonalizedRecommendation", true),
                "showNotificationDetails", u.setting("showNotificationDetails", true),
                "chatNewMessageNotification", u.setting("chatNewMessageNotification", true),
                "region", u.region, "districtCode", u.districtCode,
                "allowSendSayHiMsg", !self && !u.disliked.contains(viewer.id),
                "allowSayHiCount", self ? 0 : viewer.dailyLeft("sayHi", 5),
                "countViews", u.views.size(),
                "remarkName", remark == null ? null : remark[0], "remarkText", remark == null ? null : remark[1],
                "charmValue", likes + followers * 2,
                "mbtiAnalysis", u.mbti,
                "isMomentFollow", viewer.following.containsKey(u.id),
                "followStatus", Moments.followStatus(viewer, u).name(),
                "isSuspicious", false);
        if (!self) {
            o.addProperty("talrivanScore", Chats.talrivanScore(viewer, u));
        }
        JsonArray talrivan = new JsonArray();
        for (Integer q : u.talrivanAnswers.keySet()) {
            talrivan.add(Chats.question(q, viewer, u));
        }
        o.add("talrivanQuestions", talrivan);
        if (self) {
            o.add("banner", Json.arr(st.banners));
        }
        if (latest != null) {
            o.add("moment", Json.obj("content", latest.content, "images", Json.arr(latest.images),
                    "isHasMore", latest.images.size() > 3));
        }
        return o;
    }

    static JsonElement reason(Store st, Req r, String kind) throws ApiError {
        User me = r.user();
        String reason = r.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            throw Req.error(400, "请填写原因");
        }
        st.reasons.add(Json.obj("kind", kind, "userId", me.id, "reason", reason));
        return null;
    }

    /** Checks a mainland ID number: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean validIdNumber(String no) {
        if (no == null || !no.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    static JsonElement certifyId(Store st, Req r, String kind) throws ApiError {
        User me = r.user();
        String name = r.str("certName");
        String no = r.str("certNo");
        if (name == null || name.trim().isEmpty()) {
            throw Req.error(400, "请填写姓名");
        }
        if (!validIdNumber(no)) {
            throw Req.error(400, "身份证号码有误");
        }
        String certifyId = st.newToken().substring(0, 20);
        st.certifications.put(certifyId, new String[]{String.valueOf(me.id), name.trim(), no.toUpperCase(), kind});
        return Json.obj("certifyId", certifyId);
    }

    /**
     * Face verification is not rebuilt: a certification passes when it was issued to this user for
     * the same name and number.
     */
    static JsonElement certifyResult(Store st, Req r, String kind) throws ApiError {
        User me = r.user();
        String[] c = st.certifications.get(r.str("certifyId"));
        boolean passed = c != null && c[0].equals(String.valueOf(me.id)) && c[3].equals(kind)
                && (r.str("certName") == null || c[1].equals(r.str("certName").trim()))
                && (r.str("certNo") == null || c[2].equalsIgnoreCase(r.str("certNo")));
        if (passed) {
            if (kind.equals("realName")) {
                me.verified = true;
            } else {
                me.lrfrVerified = true;
            }
        }
        return Json.obj("passed", passed);
    }

    static JsonElement eduRequest(Store st, Req r, String value, String pattern, int status) throws ApiError {
        User me = r.user();
        if (value == null || !value.trim().matches(pattern)) {
            throw Req.error(400, "编号格式有误");
        }
        st.eduRequests.add(Json.obj("userId", me.id, "value", value.trim(), "status", status));
        me.eduVerifiedStatus = status;
        return null;
    }

    /**
     * Anime styling is not rebuilt: the picture is kept as the raw avatar and a posterized copy
     * (colours reduced per style) stands for the styled one.
     */
    static JsonElement makeAnime(Store st, Req r) throws ApiError {
        User me = r.user();
        if (r.files.isEmpty()) {
            throw Req.error(400, "请上传图片");
        }
        int algoId;
        try {
            algoId = Integer.parseInt(r.fields.getOrDefault("algoId", "").trim());
        } catch (NumberFormatException e) {
            throw Req.error(400, "未知的风格");
        }
        Req.Upload up = r.files.get(0);
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(up.bytes));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) {
            throw Req.error(400, "图片无法识别");
        }
        JsonObject raw = st.keepFile("avatar_" + me.id, up.fileName, up.contentType, up.bytes);
        int levels = 2 + Math.floorMod(algoId, 4);
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        int step = 256 / levels;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                int rr = ((p >> 16) & 255) / step * step;
                int gg = ((p >> 8) & 255) / step * step;
                int bb = (p & 255) / step * step;
                out.setRGB(x, y, (rr << 16) | (gg << 8) | bb);
            }
        }
        JsonObject anime = st.keepFile("anime_" + me.id, "anime.png", "image/png", Store.png(out));
        me.animeMade.put(algoId, new String[]{raw.get("fileName").getAsString(), anime.get("fileName").getAsString()});
        return Json.obj("rawUrl", raw.get("url").getAsString(), "animeUrl", anime.get("url").getAsString());
    }
}
