/*
 * Keeps the signed-in user as one static UserInfo that is loaded lazily from the default MMKV
 * store under KEY_USER_INFO. Every getter goes through getCurrentUser, which reads the store only
 * while the cached sUser is null, so a saved user survives a process restart. Each update method
 * either changes the cached object or replaces it, then calls saveUser to write it back; saveUser
 * can also post LoginEvent. logout removes the stored entry, clears the cache and posts
 * LogoutEvent.
 */
package com.meldenex.social.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.tencent.mmkv.MMKV;

import app.common.EventBus;
import app.common.LoginEvent;
import app.common.LogoutEvent;

/**
 * 存放当前登录用户的信息
 */
public final class CurrentUser {

    public static final String LOG_TAG = "QCurrentUser";

    /**
     * Volatile, so a write from saveUser or logout on one thread is seen by readers on other
     * threads. Null means either nothing has been loaded yet or no user is stored.
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    public static volatile UserInfo sUser;

    public static final String KEY_USER_INFO = "user_info_v2";

    public static UserInfo legacyUser;

    /**
     * Returns the cached user's nickname, or "" when no user is stored.
     */
    public static String getUserSign() {
        final UserInfo user = getCurrentUser();
        if (user == null) {
            return "";
        }

        return user.getNickname();
    }

    /**
     * A null result from the store leaves sUser null, so each later call reads MMKV again until
     * some user is saved.
     */
    public static UserInfo getCurrentUser() {
        if (sUser == null) {
            sUser = MMKV.defaultMMKV().decodeParcelable(KEY_USER_INFO, UserInfo.class);
        }
        return sUser;
    }

    public static UserInfo getUser() {
        return getCurrentUser();
    }

    public static String getAnimeAvatarUrl() {
        UserInfo userInfo = getCurrentUser();
        if (userInfo != null && userInfo.mAnimeAvatar != null) {
            return userInfo.mAnimeAvatar.mImageUrl;
        }
        return "";
    }

    /**
     * 0 stands for "no user"; isLoggedIn and isCurrentUser both depend on that.
     */
    public static long getUserId() {
        final UserInfo user = getCurrentUser();
        return user == null ? 0 : user.getUserId();
    }

    public static String getRawAvatarUrl() {
        UserInfo userInfo = getCurrentUser();
        if (userInfo != null && userInfo.mRawAvatar != null) {
            return userInfo.mRawAvatar.mImageUrl;
        }
        return "";
    }

    public static String getToken() {
        UserInfo userInfo = getCurrentUser();
        return userInfo != null ? StringUtil.nullToEmpty(userInfo.mToken) : "";
    }

    public static boolean isLoggedIn() {
        return getUserId() != 0;
    }

    /**
     * With no user stored, getUserId returns 0, so isCurrentUser(0) is true.
     */
    public static boolean isCurrentUser(long userId) {
        return userId == getUserId();
    }

    /**
     * Does nothing when the stored user's id is 0, so in that case the entry stays in the store.
     */
    public static void logout() {
        if (isLoggedIn()) {
            MMKV.defaultMMKV().remove(KEY_USER_INFO);
            sUser = null;
            EventBus.getInstance().post(new LogoutEvent());
        }
    }

    /**
     * LoginEvent is posted only on a transition: the previous cached user was absent or still
     * needed to complete its profile, and the new user is present and does not. For example, an
     * incomplete user is saved, then updateFromProfile clears the flag and saves again, and that
     * second save posts LoginEvent. old is read from the field and not through getCurrentUser, so
     * if the cache was never loaded, old is null even when a user is stored.
     */
    public static void saveUser(UserInfo user) {
        UserInfo old = sUser;
        MMKV.defaultMMKV().encode(KEY_USER_INFO, user);
        sUser = user;
        if (old == null || old.isNeedCompleteProfile()) {
            if (user != null && !user.isNeedCompleteProfile()) {
                EventBus.getInstance().post(new LoginEvent());
            }
        }
    }

    /**
     * The object returned at the end of the setter chain is what gets saved.
     */
    public static void updateAvatars(AlbumData rawAvatar, AlbumData animeAvatar) {
        UserInfo userInfo = getCurrentUser();
        if (userInfo != null) {
            saveUser(userInfo.setRawAvatar(rawAvatar).setAnimeAvatar(animeAvatar).setDefaultAvatar(false));
        }
    }

    /**
     * Returns true only when both users exist, their IM user ids are equal, and the new signature
     * is non-empty. In that case only the signature is copied into the cached user, which is then
     * persisted.
     */
    public static boolean updateImUserSig(UserInfo newUserInfo) {
        UserInfo currentUserInfo = getCurrentUser();
        if (currentUserInfo == null || newUserInfo == null) {
            return false;
        }
        if (!TextUtils.equals(currentUserInfo.getImUserId(), newUserInfo.getImUserId())) {
            return false;
        }
        if (!TextUtils.isEmpty(newUserInfo.mImUserSig)) {
            Log.verbose(LOG_TAG, "change is sig");
            currentUserInfo.mImUserSig = newUserInfo.mImUserSig;
            saveUser(currentUserInfo);
            return true;
        }
        return false;
    }

    /**
     * 更新当前用户的昵称,性别和头像等信息
     *
     * @param profile 新的个人资料
     */
    public static void updateFromProfile(@Nullable UserProfile profile) {
        // Profiles whose mId is not the current user's id are ignored. Clearing the need-complete
        // flag before saveUser lets saveUser post LoginEvent when the stored user was still
        // incomplete.
        UserInfo currentUserInfo = getCurrentUser();
        if (currentUserInfo == null || profile == null || !isCurrentUser(profile.mId)) {
            return;
        }
        currentUserInfo.mNickname = profile.mNickname;
        currentUserInfo.mGender = profile.mGender;
        currentUserInfo.clearNeedCompleteProfile();
        currentUserInfo.setAnimeAvatar(profile.mAnimeAvatar)
                       .setRawAvatar(profile.mRawAvatar)
                       .setDefaultAvatar(profile.mIsDefaultAvatar);
        saveUser(currentUserInfo);
    }

    public static void updateToken(String token) {
        UserInfo userInfo = getCurrentUser();
        if (userInfo == null) {
            return;
        }
        // Saves only a non-empty token that differs from the stored one, so setting the same token
        // again causes no write and no event check.
        if (!TextUtils.isEmpty(token) && !StringUtil.isEqual(token, userInfo.mToken)) {
            userInfo.mToken = token;
            saveUser(userInfo);
        }
    }
}
