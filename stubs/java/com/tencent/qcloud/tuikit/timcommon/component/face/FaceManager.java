// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.component.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The face groups of the app: the kit's emoji group first (a few faces, each a placeholder image
 * of the kit's), then the groups added with addFaceGroup in the order first added (a group added
 * again under the same id replaces it). handlerEmojiText draws the face keys found in a text as the
 * faces' images.
 */
public class FaceManager {
    /** Id under which the user's own (collected) faces are added. */
    private static final int CUSTOM_GROUP_ID = 99999;

    private static final LinkedHashMap<Integer, FaceGroup> GROUPS = new LinkedHashMap<>();
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();
    /** The emoji group's faces: key and image. */
    private static final Map<String, Integer> EMOJIS = new LinkedHashMap<>();

    static {
        EMOJIS.put("[微笑]", R.drawable.face_smile);
        EMOJIS.put("[大笑]", R.drawable.face_laugh);
        EMOJIS.put("[流泪]", R.drawable.face_cry);
        EMOJIS.put("[生气]", R.drawable.face_angry);
        EMOJIS.put("[爱心]", R.drawable.face_heart);
        FaceGroup<ChatFace> emojiGroup = new FaceGroup<>();
        emojiGroup.setGroupID(FaceGroup.EMOJI_GROUP_ID);
        emojiGroup.setGroupName("emoji");
        for (String key : EMOJIS.keySet()) {
            ChatFace face = new ChatFace();
            face.setFaceKey(key);
            face.setFaceName(key);
            emojiGroup.addFace(key, face);
        }
        GROUPS.put(FaceGroup.EMOJI_GROUP_ID, emojiGroup);
    }

    public static void addFaceGroup(int groupId, FaceGroup faceGroup) {
        if (faceGroup == null) {
            return;
        }
        synchronized (GROUPS) {
            GROUPS.put(groupId, faceGroup);
        }
    }

    public static List<FaceGroup> getFaceGroupList() {
        synchronized (GROUPS) {
            return new ArrayList<>(GROUPS.values());
        }
    }

    /** The group of the user's own faces, null until it is added. */
    public static FaceGroup getCustomFaceGroup() {
        synchronized (GROUPS) {
            return GROUPS.get(CUSTOM_GROUP_ID);
        }
    }

    public static void loadFace(ChatFace face, ImageView imageView) {
        if (face == null || imageView == null) {
            return;
        }
        Glide.with(imageView).load(face.getFaceUrl() == null ? EMOJIS.get(face.getFaceKey()) : face.getFaceUrl()).into(imageView);
    }

    /**
     * Shows text in textView with every face key whose face image is the kit's or a local file
     * drawn as that image, size px high. typing: textView is an input whose own Editable is text; the spans are
     * set on it in place, so the cursor stays.
     */
    public static void handlerEmojiText(TextView textView, CharSequence text, boolean typing, int size) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            text = "";
        }
        Spanned target;
        if (typing && text instanceof Editable) {
            target = (Editable) text;
        } else {
            target = new SpannableStringBuilder(text);
        }
        String plain = target.toString();
        for (FaceGroup group : getFaceGroupList()) {
            for (Object o : group.getFaces()) {
                ChatFace face = (ChatFace) o;
                String key = face.getFaceKey();
                if (key == null || key.isEmpty() || plain.indexOf(key) < 0) {
                    continue;
                }
                Bitmap bitmap = bitmapOf(textView, face, size);
                if (bitmap == null) {
                    continue;
                }
                for (int start = plain.indexOf(key); start >= 0; start = plain.indexOf(key, start + key.length())) {
                    int end = start + key.length();
                    if (target.getSpans(start, end, ImageSpan.class).length > 0) {
                        continue;
                    }
                    ((android.text.Spannable) target).setSpan(new ImageSpan(textView.getContext(), bitmap),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (!(typing && text instanceof Editable)) {
            textView.setText(target);
        }
    }

    private static Bitmap bitmapOf(TextView textView, ChatFace face, int size) {
        String path = face.getFaceUrl();
        Integer emoji = path == null ? EMOJIS.get(face.getFaceKey()) : null;
        if (size <= 0 || (emoji == null && (path == null || !new File(path).isFile()))) {
            return null;
        }
        String cacheKey = (emoji != null ? face.getFaceKey() : path) + "@" + size;
        synchronized (BITMAPS) {
            Bitmap cached = BITMAPS.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            Bitmap source = emoji != null ? BitmapFactory.decodeResource(textView.getResources(), emoji) : BitmapFactory.decodeFile(path);
            if (source == null || source.getHeight() == 0) {
                return null;
            }
            int width = Math.max(1, source.getWidth() * size / source.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(source, width, size, true);
            BITMAPS.put(cacheKey, scaled);
            return scaled;
        }
    }
}
