/*
 * A reply whose data holds one photoItem. getPhotoUrl returns that item's image URL, or null when
 * data or photoItem is missing.
 */
package com.meldenex.social.net;

import com.meldenex.social.net.model.response.AlbumData;
import com.google.gson.annotations.SerializedName;

public class PhotoResponse extends BaseResponse {
    @SerializedName("data")
    protected PhotoResponseData mData;

    /**
     * Narrows the base return type, so callers get PhotoResponseData without a cast.
     */
    @Override
    public PhotoResponseData getData() {
        return mData;
    }

    public String getPhotoUrl() {
        if (mData != null && mData.photoItem != null) {
            return mData.photoItem.mImageUrl;
        }
        return null;
    }

    public static class PhotoResponseData {
        @SerializedName("photoItem")
        public AlbumData photoItem;
    }
}
