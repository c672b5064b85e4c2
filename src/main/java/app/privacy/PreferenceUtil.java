/*
 * Reads and writes app settings and cached objects in MMKV under the string keys declared below.
 * There are two scopes. One is defaultMMKV, shared by the whole install. The other is an instance
 * opened by mmkvWithID with the current user id as its name, so each id keeps separate values. In
 * every per-user method a user id of 0 turns writes into no-ops and makes reads return the given
 * default, null, or a fixed value. The generic putUser* and getUser* helpers let callers store
 * values under their own keys with the same rules.
 */
package app.privacy;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.ui.init.InitData;
import com.meldenex.social.util.Log;
import com.tencent.mmkv.MMKV;

public final class PreferenceUtil {
    public static final String TAG = "PreferenceUtil";

    /**
     * The trailing hyphen is part of the key as written; no method here appends anything to it.
     */
    public static final String CONFIGS_KEY = "KEY_CONFIGS_RESPONSE-";
    public static final String IS_NEW_USER_KEY = "KEY_IS_NEW_USER";
    public static final String PROFILE_INFO_KEY = "KEY_PROFILE_INFO-v2";
    public static final String INIT_DATA_KEY = "KEY_INIT_DATA";
    public static final String PROFILE_CONFIG_KEY = "KEY_PROFILE_CONFIG-";

    public static final String LOCATION_KEY = "KEY_LOCATION-";
    public static final String ALLOW_LOCATE_KEY = "KEY_ALLOW_LOCATE-";
    public static final String LAST_LOCATE_DIALOG_TIME_KEY = "KEY_LAST_LOCATE_DIALOG_TIME";

    public static final String ALLOW_RECOMMEND_KEY = "KEY_ALLOW_RECOMMEND-";
    public static final String ALLOW_CUSTOM_RECOMMEND_KEY = "KEY_ALLOW_CUSTOM_RECOMMEND-";

    public static final String LOGIN_PRIVACY_DIALOG_AGREE_KEY = "KEY_LOGIN_PRIVACY_DIALOG_AGREE";

    public static final String LAST_PAGE_KEY = "KEY_LAST_PAGE";

    public static final String REAL_PERSON_VERIFIED_KEY = "KEY_REAL_PERSON_VERIFIED";

    public static final String LAST_SHOW_NOTIFY_PERMISSION_TIME_KEY = "KEY_LAST_SHOW_NOTIFY_PERMISSION_TIME";

    public static final String HISTORY_POPUP_SHOWED2_KEY = "KEY_HISTORY_POPUP_SHOWED2";

    public static final String MESSAGE_SOUND_KEY = "KEY_MESSAGE_SOUND";
    public static final String MESSAGE_VIBRATOR_KEY = "KEY_MESSAGE_VIBRATOR";
    public static final String MESSAGE_DETAIL_KEY = "KEY_MESSAGE_DETAIL";
    public static final String MESSAGE_CHAT_NEW_MSG_KEY = "KEY_MESSAGE_CHAT_NEW_MSG";
    public static final String STORAGE_PERMISSION_GRANTED_KEY = "KEY_STORAGE_PERMISSION_GRANTED";

    public static final String CHAT_LING_XI_RED_TIPS_CLICKED_KEY = "KEY_CHAT_LING_XI_RED_TIPS_CLICKED";

    public static final String CHAT_TOPIC_POPCORN_RED_TIPS_CLICKED_KEY = "KEY_CHAT_TOPIC_POPCORN_RED_TIPS_CLICKED";

    public static final String CHAT_SPICY_TOPIC_POPCORN_RED_TIPS_CLICKED_KEY = "KEY_CHAT_SPICY_TOPIC_POPCORN_RED_TIPS_CLICKED";

    public static final String CHAT_PUZZLE_RED_TIPS_CLICKED_V2_KEY = "KEY_CHAT_PUZZLE_RED_TIPS_CLICKED_V2";

    public static final String CHAT_AI_CHAT_RED_TIPS_CLICKED_KEY = "KEY_CHAT_AI_CHAT_RED_TIPS_CLICKED";

    public static final String CHAT_MORE_RED_TIPS_CLICKED_V3_KEY = "KEY_CHAT_MORE_RED_TIPS_CLICKED_V3";

    public static final String AI_CHAT_STYLE_KEY = "KEY_AI_CHAT_STYLE";

    public static final String ALLOW_SAY_HI_CNT_KEY = "KEY_ALLOW_SAY_HI_CNT";

    public static final String ALLOW_ALBUM_KEY = "KEY_ALLOW_ALBUM";

    public static final String IM_ALLOW_ALBUM_KEY = "KEY_IM_ALLOW_ALBUM";

    public static final String MOMENT_DRAFT_KEY = "KEY_MOMENT_DRAFT_V1";

    public static final String MOMENT_IMAGE_NOTIFIED_KEY = "KEY_MOMENT_IMAGE_NOTIFIED";

    public static final String COLLECT_EMOJI_KEY = "KEY_COLLECT_EMOJI";

    public static final String MOMENT_TAB_SELECTED_TIME_MS_KEY = "KEY_MOMENT_TAB_SELECTED_TIME_MS";

    public static final String IM_LOW_PRIORITY_USERS_KEY = "KEY_IM_LOW_PRIORITY_USERS";

    public static final String MBTI_DATA_KEY = "KEY_MBTI_DATA_V2";

    public static void saveConfigs(@Nullable Configs configs) {
        // A null argument is ignored, so any configs stored earlier stay in place rather than
        // being cleared.
        if (configs != null) {
            MMKV.defaultMMKV().encode(CONFIGS_KEY, configs);
        }
    }

    public static void saveLocation(AMapLocation mLocation) {
        // Stored install-wide, not per user, so all ids on this device read back the same
        // location.
        MMKV.defaultMMKV().encode(LOCATION_KEY, mLocation);
    }

    public static void setAllowLocate(boolean allow) {
        long uid = CurrentUser.getUserId();
        // With id 0 the choice is dropped silently, and isAllowLocate then reports true no matter
        // what was passed.
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(ALLOW_LOCATE_KEY, allow);
        }
    }

    public static void setAllowRecommend(boolean allow) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(ALLOW_RECOMMEND_KEY, allow);
        }
    }

    public static void setAllowCustomRecommend(boolean allow) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(ALLOW_CUSTOM_RECOMMEND_KEY, allow);
        }
    }

    public static void setLoginPrivacyDialogAgreed(boolean agree) {
        MMKV.defaultMMKV().encode(LOGIN_PRIVACY_DIALOG_AGREE_KEY, agree);
    }

    public static void saveProfileConfig(@Nullable ProfileConfig profileConfig) {
        if (profileConfig != null) {
            MMKV.defaultMMKV().encode(PROFILE_CONFIG_KEY, profileConfig);
        }
    }

    public static void saveProfileInfo(@Nullable UserProfile profileInfo) {
        // The instance is named by the profile's own mId, not the current user's id.
        // getUserProfileInfo reads from the current user's instance, so a profile saved with mId
        // 42 is found only while the current user id is 42. A profile with mId 0 is not stored.
        if (profileInfo != null && profileInfo.mId != 0) {
            MMKV.mmkvWithID(String.valueOf(profileInfo.mId)).encode(PROFILE_INFO_KEY, profileInfo);
        }
    }

    public static void saveInitData(@Nullable InitData initData) {
        // Logging happens before the id check, so the message appears even when the save is
        // skipped.
        Log.verbose(TAG, "save InitData " + initData);
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // Unlike saveConfigs, null here removes the stored entry, so getUserInitData then
            // returns null.
            if (initData == null) {
                MMKV.mmkvWithID(String.valueOf(uid)).remove(INIT_DATA_KEY);
            } else {
                MMKV.mmkvWithID(String.valueOf(uid)).encode(INIT_DATA_KEY, initData);
            }
        }
    }

    @Nullable
    public static Configs getConfigs() {
        // This decode has no try/catch, unlike getUserParcelable, so any exception from MMKV
        // propagates to the caller.
        return MMKV.defaultMMKV().decodeParcelable(CONFIGS_KEY, Configs.class);
    }

    @Nullable
    public static UserProfile getUserProfileInfo() {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeParcelable(PROFILE_INFO_KEY, UserProfile.class);
        }
        return null;
    }

    @Nullable
    public static ProfileConfig getProfileConfig() {
        return MMKV.defaultMMKV().decodeParcelable(PROFILE_CONFIG_KEY, ProfileConfig.class);
    }

    @Nullable
    public static InitData getUserInitData() {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeParcelable(INIT_DATA_KEY, InitData.class);
        }
        return null;
    }

    public static AMapLocation getLocation() {
        return MMKV.defaultMMKV().decodeParcelable(LOCATION_KEY, AMapLocation.class);
    }

    public static boolean isAllowLocate() {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // Per-user default is false, but the id-0 branch below returns true, so the answer for
            // an unset flag changes with whether a user id is present.
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeBool(ALLOW_LOCATE_KEY, false);
        }
        return true;
    }

    public static boolean isAllowRecommend() {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // Both branches default to true, so recommendation stays on until a user explicitly
            // stores false.
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeBool(ALLOW_RECOMMEND_KEY, true);
        }
        return true;
    }

    public static boolean isAllowCustomRecommend() {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeBool(ALLOW_CUSTOM_RECOMMEND_KEY, true);
        }
        return true;
    }

    public static long getLastLocateDialogTime() {
        // Returns 0 when no time was ever stored; callers comparing against the current time will
        // see a very long elapsed interval.
        return MMKV.defaultMMKV().decodeLong(LAST_LOCATE_DIALOG_TIME_KEY, 0);
    }

    public static void setLastLocateDialogTime(long time) {
        MMKV.defaultMMKV().encode(LAST_LOCATE_DIALOG_TIME_KEY, time);
    }

    public static boolean isLoginPrivacyDialogAgreed() {
        // Install-wide and default false, so agreement given once covers every account on the
        // device.
        return MMKV.defaultMMKV().decodeBool(LOGIN_PRIVACY_DIALOG_AGREE_KEY, false);
    }

    public static long getLastShowNotifyPermissionTime() {
        return MMKV.defaultMMKV().decodeLong(LAST_SHOW_NOTIFY_PERMISSION_TIME_KEY, 0);
    }

    public static void setLastShowNotifyPermissionTime(long time) {
        MMKV.defaultMMKV().encode(LAST_SHOW_NOTIFY_PERMISSION_TIME_KEY, time);
    }

    /**
     * Install-wide flag in the shared instance, the same for every user.
     */
    public static void putBoolean(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Pairs with putBoolean; reads the shared instance, never a per-user one.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static void putUserBoolean(String key, boolean value) {
        long uid = CurrentUser.getUserId();
        // Same guard as the typed setters: id 0 drops the write without any signal to the caller.
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(key, value);
        }
    }

    public static boolean getUserBoolean(String key, boolean defaultValue) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // Returns defaultValue both when the key is unset and when the user id is 0, so the
            // two cases cannot be told apart from the result.
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeBool(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putUserInt(String key, int value) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(key, value);
        }
    }

    public static int getUserInt(String key, int defaultValue) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putUserLong(String key, long value) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(key, value);
        }
    }

    public static boolean containsUserKey(String key) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // Lets callers tell a stored value apart from a default in the get methods; with id 0
            // it is always false.
            return MMKV.mmkvWithID(String.valueOf(uid)).contains(key);
        }
        return false;
    }

    public static long getUserLong(String key, long defaultValue) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putUserString(String key, String value) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            MMKV.mmkvWithID(String.valueOf(uid)).encode(key, value);
        }
    }

    public static String getUserString(String key, @Nullable String defaultValue) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // defaultValue may be null and is then returned as is, so the result can be null
            // despite having no @Nullable mark.
            return MMKV.mmkvWithID(String.valueOf(uid)).decodeString(key, defaultValue);
        }
        return defaultValue;
    }

    public static <T extends Parcelable> void putUserParcelable(String key, T value) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            // A null value removes the key instead of encoding it, so a later getUserParcelable
            // for that key returns null.
            if (value == null) {
                MMKV.mmkvWithID(String.valueOf(uid)).remove(key);
            } else {
                MMKV.mmkvWithID(String.valueOf(uid)).encode(key, value);
            }
        }
    }

    @Nullable
    public static <T extends Parcelable> T getUserParcelable(String key, Class<T> clazz) {
        long uid = CurrentUser.getUserId();
        if (uid != 0) {
            try {
                // Each call opens the per-user instance by name again; nothing is cached in this
                // class.
                return MMKV.mmkvWithID(String.valueOf(uid)).decodeParcelable(key, clazz);
            } catch (Exception e) {
                Log.verboseWithThrowable(TAG, "getUserParcelableResult", e);
                return null;
            }
        }
        return null;
    }

}
