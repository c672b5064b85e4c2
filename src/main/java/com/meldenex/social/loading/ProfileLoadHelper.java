/*
 * Singleton DataLoadHelper for the current user's profile: the request asks for CurrentUser's id,
 * the cache is read from preferences, and saving updates both CurrentUser and the stored profile.
 * getProfile, getCurrentProfile and getUserProfile all return the same lazily cached value, while
 * updateAvatars and setData change it locally and persist it without a request.
 */
package com.meldenex.social.loading;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;

import app.privacy.PreferenceUtil;

import retrofit2.Call;

public final class ProfileLoadHelper extends DataLoadHelper<UserProfile, ProfileUserResponse> {

    public static final ProfileLoadHelper INSTANCE = new ProfileLoadHelper();

    @NonNull
    public static ProfileLoadHelper getInstance() {
        return INSTANCE;
    }

    @Nullable
    public UserProfile getProfile() {
        return getData();
    }

    @Nullable
    public UserProfile getCurrentProfile() {
        return getData();
    }

    @Nullable
    public UserProfile getUserProfile() {
        return getData();
    }

    @Override
    public void saveData(UserProfile data) {
        CurrentUser.updateFromProfile(data);
        PreferenceUtil.saveProfileInfo(data);
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "DataLoadProfile";
    }

    @Override
    public Call<ProfileUserResponse> createCall() {
        return ApiClient.getUserService().getUserProfile(new UserPageRequest2(CurrentUser.getUserId()));
    }

    @Nullable
    @Override
    public UserProfile loadCache() {
        return PreferenceUtil.getUserProfileInfo();
    }

    public void updateAvatars(AlbumData rawAvatar, AlbumData anime) {
        UserProfile userProfile = getData();
        if (userProfile != null) {
            userProfile.mRawAvatar = rawAvatar;
            userProfile.mAnimeAvatar = anime;
            // A null raw avatar marks the profile as default-avatar; the change is persisted at
            // once through saveData.
            userProfile.mIsDefaultAvatar = rawAvatar == null;
            saveData(userProfile);
        }
    }

    /**
     * Replaces the in-memory value directly, leaving any request or waiting callbacks untouched.
     */
    public void setData(@Nullable UserProfile data) {
        cachedData = data;
        saveData(data);
    }
}
