/*
 * Keeps the server's whole state in plain maps and lists with no locking of its own, so the
 * callers shown (StandInServer's request handler, smsCodeFor, banner and the file server) hold the
 * Store's monitor around every use. Users, moments, comments, file names and topic ids draw
 * numbers from the shared counters, so one newId sequence serves them all. A file's url() is built
 * from baseUrl, which is empty until StandInServer.start fills it in. The generated PNGs (solid
 * colour, blurred copy and QR code) are made only the first time a name is asked for, and later
 * calls reuse them. Daily allowances are counted per UTC day, using the epoch milliseconds divided
 * by 86,400,000.
 */
package com.meldenex.social.stub.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the product's backend: the server's whole state, in memory. Every answer is
 * computed from what is stored here, and everything here comes from the requests received (and
 * the banners the operator puts up with StandInServer.banner).
 */
final class Store {

    static final class User {
        final long id;
        final String mobile;
        String token;
        String unionId;
        String openId;
        String nickname;
        int gender;
        long dateOfBirth;
        String bio;
        int districtCode;
        String region;
        String backgroundName;
        List<String> interests = new ArrayList<>();
        Map<String, String> singleValues = new LinkedHashMap<>();
        Map<String, List<String>> doubleValues = new LinkedHashMap<>();
        final Map<String, Boolean> settings = new HashMap<>();
        List<Integer> openingQuestionIds = new ArrayList<>();
        JsonObject rawAvatar;
        JsonObject animeAvatar;
        final List<JsonObject> photos = new ArrayList<>();
        boolean verified;
        boolean lrfrVerified;
        int eduVerifiedStatus;
        String mbtiType;
        JsonObject mbti;
        final Map<Long, String[]> remarks = new HashMap<>();
        final List<long[]> views = new ArrayList<>();
        final List<JsonObject> helloMessages = new ArrayList<>();
        Integer selectedHello;
        final List<JsonObject> emojis = new ArrayList<>();
        final Map<Integer, String[]> animeMade = new HashMap<>();
        final Map<Integer, Integer> talrivanAnswers = new LinkedHashMap<>();
        final Set<Long> disliked = new HashSet<>();
        final Map<Long, Long> following = new LinkedHashMap<>();
        final Set<Long> albumShared = new HashSet<>();
        final Set<Long> signedUpActivities = new HashSet<>();
        final Map<Long, String> openingAnswers = new HashMap<>();
        final Map<String, Integer> dailyUse = new HashMap<>();

        User(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        boolean setting(String key, boolean fallback) {
            Boolean v = settings.get(key);
            return v == null ? fallback : v;
        }

        /** Counts a use of a daily allowance; false once the day's limit is reached. */
        boolean useDaily(String what, int limit) {
            String key = what + "@" + (System.currentTimeMillis() / 86_400_000L);
            int used = dailyUse.getOrDefault(key, 0);
            if (used >= limit) {
                return false;
            }
            dailyUse.put(key, used + 1);
            return true;
        }

        int dailyLeft(String what, int limit) {
            String key = what + "@" + (System.currentTimeMillis() / 86_400_000L);
            return Math.max(0, limit - dailyUse.getOrDefault(key, 0));
        }
    }

    static final class Moment {
        final long id;
        final long userId;
        final long createTime = System.currentTimeMillis();
        String content;
        final List<JsonObject> images = new ArrayList<>();
        final List<String> topics = new ArrayList<>();
        String visibility = "PUBLIC";
        final Map<Long, Long> likes = new LinkedHashMap<>();
        final Set<Long> readers = new HashSet<>();
        boolean pelnoVel;

        Moment(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Comment {
        final long id;
        final long momentId;
        final long userId;
        final long createTime = System.currentTimeMillis();
        long parentId;
        long replyToCommentId;
        long replyToUserId;
        String content;
        String imageUrl;
        final Map<Long, Long> likes = new LinkedHashMap<>();

        Comment(long id, long momentId, long userId) {
            this.id = id;
            this.momentId = momentId;
            this.userId = userId;
        }
    }

    /** Something that happened to a user: a like, a comment, a comment like or a new follower. */
    static final class Notice {
        final int id;
        final String type;
        final long toUserId;
        final long fromUserId;
        final long momentId;
        final long commentId;
        final long time = System.currentTimeMillis();
        boolean read;

        Notice(int id, String type, long toUserId, long fromUserId, long momentId, long commentId) {
            this.id = id;
            this.type = type;
            this.toUserId = toUserId;
            this.fromUserId = fromUserId;
            this.momentId = momentId;
            this.commentId = commentId;
        }
    }

    static final class StoredFile {
        final byte[] bytes;
        final String contentType;
        final int width;
        final int height;

        StoredFile(byte[] bytes, String contentType, int width, int height) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.width = width;
            this.height = height;
        }
    }

    final SecureRandom random = new SecureRandom();
    String baseUrl = "";
    /** Users get six-digit ids: the app takes five-digit ids starting with 1 for its official accounts. */
    long nextUserId = 100001;
    long nextId = 1;
    int nextNoticeId = 1;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> userByMobile = new HashMap<>();
    final Map<String, Long> userByToken = new HashMap<>();
    /** mobile -> {code, expiry ms} */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<Long, Moment> moments = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> reasons = new ArrayList<>();
    /** certifyId -> {userId, certName, certNo, kind} */
    final Map<String, String[]> certifications = new HashMap<>();
    final List<JsonObject> eduRequests = new ArrayList<>();
    /** "from:to" -> request time */
    final Map<String, Long> albumRequests = new LinkedHashMap<>();
    /** puzzleId -> {answer, targetUserId} */
    final Map<Long, String[]> puzzles = new HashMap<>();
    final Map<Long, Map<Long, String>> topicAnswers = new HashMap<>();
    /** opened blind boxes: "userId:boxId" */
    final Set<String> boxesOpened = new HashSet<>();
    final Map<Long, JsonObject> customQuestions = new LinkedHashMap<>();
    /** the my tab's banners (BannerLink: imageUrl, schema), as the operator puts them up */
    final List<JsonObject> banners = new ArrayList<>();

    /** topic name -> topic id, in the order topics first appeared */
    final Map<String, Long> topicIds = new LinkedHashMap<>();

    long topicId(String name) {
        return topicIds.computeIfAbsent(name, n -> newId());
    }

    User userByToken(String token) {
        Long id = userByToken.get(token);
        return id == null ? null : users.get(id);
    }

    User user(long id) {
        return users.get(id);
    }

    long newId() {
        return nextId++;
    }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    void notice(String type, long toUserId, long fromUserId, long momentId, long commentId) {
        if (toUserId != fromUserId) {
            notices.add(new Notice(nextNoticeId++, type, toUserId, fromUserId, momentId, commentId));
        }
    }

    /** Keeps an uploaded file and returns its AlbumData: fileName, url, date, width, height. */
    JsonObject keepFile(String prefix, String originalName, String contentType, byte[] bytes) {
        String ext = "";
        if (originalName != null && originalName.lastIndexOf('.') > 0) {
            ext = originalName.substring(originalName.lastIndexOf('.')).toLowerCase();
        }
        String name = prefix + "_" + newId() + ext;
        int w = 0;
        int h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (IOException | RuntimeException ignored) {
            // not an image the JDK reads: kept as it came, without a size
        }
        files.put(name, new StoredFile(bytes, contentType == null ? "application/octet-stream" : contentType, w, h));
        return albumData(name);
    }

    JsonObject albumData(String name) {
        StoredFile f = files.get(name);
        JsonObject o = new JsonObject();
        o.addProperty("fileName", name);
        o.addProperty("url", url(name));
        o.addProperty("date", System.currentTimeMillis());
        o.addProperty("width", f == null ? 0 : f.width);
        o.addProperty("height", f == null ? 0 : f.height);
        o.addProperty("isBlur", false);
        return o;
    }

    String url(String fileName) {
        return baseUrl + "/files/" + fileName;
    }

    /** Stores a solid-colour PNG (used for generated pictures: backgrounds, emoji previews). */
    String keepSolidPng(String name, int rgb, int w, int h) {
        if (!files.containsKey(name)) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            files.put(name, new StoredFile(png(img), "image/png", w, h));
        }
        return name;
    }

    /** Stores a blurred copy of a stored picture (shrunk to a few pixels and drawn back smoothly). */
    String keepBlurred(String name) {
        String blurred = "blur_" + name + ".png";
        StoredFile f = files.get(name);
        if (!files.containsKey(blurred) && f != null && f.width > 0) {
            try {
                BufferedImage small = new BufferedImage(Math.max(1, f.width / 24), Math.max(1, f.height / 24), BufferedImage.TYPE_INT_RGB);
                small.createGraphics().drawImage(ImageIO.read(new ByteArrayInputStream(f.bytes)), 0, 0, small.getWidth(), small.getHeight(), null);
                BufferedImage out = new BufferedImage(f.width, f.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = out.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(small, 0, 0, f.width, f.height, null);
                files.put(blurred, new StoredFile(png(out), "image/png", f.width, f.height));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return blurred;
    }

    /** Stores a QR code PNG of the text (a user's share URL). */
    String keepQrPng(String name, String text) {
        if (!files.containsKey(name)) {
            try {
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < m.getHeight(); y++) {
                    for (int x = 0; x < m.getWidth(); x++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                files.put(name, new StoredFile(png(img), "image/png", m.getWidth(), m.getHeight()));
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
        }
        return name;
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
