/*
 * Gson model for one like entry; it inherits the author fields and follow-status logic, and adds
 * the moment ID, like time, content and images.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeMessageData extends MomentBasicInfoData {

    @SerializedName("momentId")
    public long mMomentId;

    @SerializedName("likeTime")
    public long mTime;

    @SerializedName("content")
    public String mContent;

    @SerializedName("images")
    public List<AlbumData> mImageList;
}
