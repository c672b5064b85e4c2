package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Blind-box card payload; fields map to JSON keys through SerializedName.
 */
public class SocialPelnoVelMessage implements Serializable {
    // 盲盒昵称
    @SerializedName("nickname")
    public String nickname;

    public final String businessID = "socialPelnoVel";

    /**
     * pelnoVelId is 0 when absent; images stays null if its key is missing.
     */
    @SerializedName("pelnoVelId")
    public long pelnoVelId;
    // 作品名字
    @SerializedName("drawNickname")
    public String drawNickname;

    // 盲盒简介
    @SerializedName("content")
    public String content;

    // 头像
    @SerializedName("avatar")
    public String avatar;

    // 盲盒图片
    @SerializedName("images")
    public List<String> images;

}
