/*
 * Gson-mapped payload of a moment card: moment id, poster names and avatar, image list and text
 * content.
 */
package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SocialMomentMessage implements Serializable {

    /**
     * A final instance field, so Gson includes this fixed tag when the object is serialized.
     */
    public final String businessID = "socialMoment";

    @SerializedName("momentId")
    public long momentId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("drawNickname")
    public String drawNickname;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("images")
    public List<String> images;
    @SerializedName("content")
    public String content;
}
