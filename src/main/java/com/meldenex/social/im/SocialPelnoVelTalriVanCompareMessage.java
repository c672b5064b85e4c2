package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payload comparing two people over a drawing: a score, a title, content, and for each side a
 * nickname, an age-and-education text and an avatar. Missing keys leave talrivanTitle at 灵犀度 and
 * talrivanScore at 0.
 */
public class SocialPelnoVelTalriVanCompareMessage implements Serializable {
    public final String businessID = "socialPelnoVelTalriVanCompare";

    // 灵犀度
    @SerializedName("talrivanTitle")
    public String talrivanTitle = "灵犀度";

    /**
     * Null when absent, like every other string here except talrivanTitle.
     */
    @SerializedName("content")
    public String content;

    // 灵犀值
    @SerializedName("talrivanScore")
    public int talrivanScore;

    // 绘画昵称
    @SerializedName("drawNickname")
    public String drawNickname;

    // 自己的 性别 年龄 学校
    @SerializedName("ageEduFrom")
    public String ageEduFrom;

    // 自己的 名字
    @SerializedName("nicknameFrom")
    public String nicknameFrom;

    /**
     * The From fields hold the sender's side and the Target fields the work owner's side.
     */
    @SerializedName("avatarFrom")
    public String avatarFrom;

    // 作品的 性别 年龄 学校
    @SerializedName("ageEduTarget")
    public String ageEduTarget;

    @SerializedName("nicknameTarget")
    public String nicknameTarget;

    // 作品主人头像
    @SerializedName("avatarTarget")
    public String avatarTarget;

}
