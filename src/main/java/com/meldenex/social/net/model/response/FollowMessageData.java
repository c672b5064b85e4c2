/*
 * Adds a creation time and an unread moment count to the fields inherited from
 * MomentBasicInfoData.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class FollowMessageData extends MomentBasicInfoData {
    @SerializedName("createTime")
    public long mTime;

    @SerializedName("unReadMoment")
    public int mUnReadMoment;
}
