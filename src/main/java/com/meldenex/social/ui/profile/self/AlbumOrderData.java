/*
 * Builds the list of album photo names that is serialized as the "albumOrder" JSON field, taken
 * from a profile's photos in list order. When the profile has a raw avatar, the first photo is
 * skipped. Null photos and photos with blank names are dropped.
 */
package com.meldenex.social.ui.profile.self;

import androidx.annotation.NonNull;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlbumOrderData {
    @SerializedName("albumOrder")
    @NonNull
    final

    List<String> albumOrder;

    public AlbumOrderData(UserProfile profileUserInfo) {
        // Created before the null checks, so albumOrder is an empty list rather than null when the
        // constructor returns early.
        this.albumOrder = new ArrayList<>();

        if (profileUserInfo == null || profileUserInfo.mAlbum == null || profileUserInfo.mAlbum.mPhotos == null)
            return;
        // With photos [a, b, blank], a raw avatar set and every name present except the last, the
        // loop yields [b].
        for (int i = 0; i < profileUserInfo.mAlbum.mPhotos.size(); i++) {
            // 头像跳过
            if (i == 0 && profileUserInfo.mRawAvatar != null) {
                continue;
            }
            if (profileUserInfo.mAlbum.mPhotos.get(i) == null || StringUtil.isBlank(profileUserInfo.mAlbum.mPhotos.get(i).mName)) {
                continue;
            }
            albumOrder.add(profileUserInfo.mAlbum.mPhotos.get(i).mName);
        }
    }
}
