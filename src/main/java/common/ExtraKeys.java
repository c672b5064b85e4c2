/*
 * Shared key names for Intent and Bundle extras, so the sender and the receiver of an extra refer
 * to the same string. The values are plain literals. Most repeat the constant name without the
 * _KEY suffix; BANNER_KEY and TAB_KEY are lowercase. Renaming a value breaks any sender or
 * receiver that still uses the old literal instead of the constant.
 */
package common;

/**
 * 通用extra key
 */
public final class ExtraKeys {
    public static final String BLIND_BOX_MESSAGE_KEY = "BLIND_BOX_MESSAGE";
    public static final String AUTO_SEND_BLIND_BOX_ID_KEY = "AUTO_SEND_BLIND_BOX_ID";
    public static final String SHOW_PREVIEW_KEY = "SHOW_PREVIEW";
    public static final String ALLOW_SAVE_KEY = "ALLOW_SAVE";
    public static final String MOMENT_CARD_TYPE_KEY = "MOMENT_CARD_TYPE";
    public static final String QUESTION_ID_KEY = "QUESTION_ID";
    public static final String PAGE_NAME_KEY = "PAGE_NAME";
    public static final String SHOW_RECOMMEND_REASON_KEY = "SHOW_RECOMMEND_REASON";
    public static final String BANNER_KEY = "banner";
    public static final String USER_ID_KEY = "USER_ID";
    public static final String USER_INFO_KEY = "USER_INFO";
    public static final String CHAT_INFO_KEY = "CHAT_INFO";
    /**
     * MomentCommentDialogFragment sets this to 1 when it opens the image picker.
     */
    public static final String MAX_CNT_KEY = "MAX_CNT";
    /**
     * Despite the name, the comment dialog reads this extra back as a parcelable list of
     * MediaItem, not as path strings.
     */
    public static final String IMAGE_PATHS_KEY = "IMAGE_PATHS";
    public static final String FORCE_SQUARE_KEY = "FORCE_SQUARE";
    public static final String DEFAULT_SQUARE_KEY = "DEFAULT_SQUARE";
    public static final String TAB_KEY = "tab";
    public static final String URL_KEY = "URL";
    public static final String MOMENT_ID_KEY = "MOMENT_ID";
    public static final String MOMENT_KEY = "MOMENT";
    public static final String MOMENT_DELETE_KEY = "MOMENT_DELETE";
    public static final String SHOW_KEYBOARD_KEY = "SHOW_KEYBOARD";
    public static final String COMMENT_KEY = "COMMENT";
    public static final String COMMENT_ID_KEY = "COMMENT_ID";
    public static final String PARENT_COMMENT_ID_KEY = "PARENT_COMMENT_ID";
    public static final String IS_RECEIVE_MODE_KEY = "IS_RECEIVE_MODE";
    public static final String TOPIC_CONTENT_KEY = "TOPIC_CONTENT";
    public static final String TOPIC_ID_KEY = "TOPIC_ID";
    public static final String HIDE_SELECT_KEY = "HIDE_SELECT";
    public static final String PREVIEW_PHOTO_KEY = "PREVIEW_PHOTO";
    public static final String EDIT_PHOTO_KEY = "EDIT_PHOTO";
    public static final String BLIND_BOX_USER_KEY = "BLIND_BOX_USER";
    public static final String BLIND_BOX_REMAIN_CNT_KEY = "BLIND_BOX_REMAIN_CNT";
}
