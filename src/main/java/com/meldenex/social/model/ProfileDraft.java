/*
 * Holds an image URL and its scheme, filled from JSON by Gson or set directly through the
 * two-argument constructor.
 */
package com.meldenex.social.model;

import com.google.gson.annotations.SerializedName;

public class ProfileDraft {
    @SerializedName("imageUrl")
    public String mImageUrl; // 图片链接
    @SerializedName("scheme")
    public String mScheme; // 图片跳转 scheme

    public ProfileDraft() {
    }

    public ProfileDraft(String imageUrl, String scheme) {
        mImageUrl = imageUrl;
        mScheme = scheme;
    }
}
