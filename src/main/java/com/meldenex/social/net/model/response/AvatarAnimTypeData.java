/*
 * Gson model of a maximum selection count and a list of avatar animation types.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvatarAnimTypeData {
    @SerializedName("maxSelectAITypeCnt")
    public int mMaxSelectAITypeCnt = 1;
    @SerializedName("animeTypeList")
    public List<AvatarAnimType> mAnimeTypeList;

    public static class AvatarAnimType {
        @SerializedName("algoId")
        public int mAlgoId;
        @SerializedName("type")
        public String mName;
        @SerializedName("demoUrl")
        public String mImageUrl;
    }
}
