/*
 * Gson model for one recommendation entry: a numeric ID, an avatar string and a content string.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class ImRecommendPelnoVelItem {

    @SerializedName("pelnoVelId")
    public long pelnoVelId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("content")
    public String content;

}
