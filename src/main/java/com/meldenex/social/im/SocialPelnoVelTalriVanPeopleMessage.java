package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payload describing one person in the blind-box flow.
 */
public class SocialPelnoVelTalriVanPeopleMessage implements Serializable {
    public final String businessID = "socialPelnoVelTalriVanPeople";

    /**
     * Gender arrives as an int; age and talrivanScore are 0 when absent from the JSON.
     */
    @SerializedName("gender")
    public int mGender;

    @SerializedName("age")
    public int age;
    @SerializedName("avatar")
    public String avatar;

    // 灵犀值
    @SerializedName("talrivanScore")
    public int talrivanScore;

    @SerializedName("desc")
    public String desc;

    // 绘画昵称
    @SerializedName("drawNickname")
    public String drawNickname;

    // 学校
    @SerializedName("school")
    public String school;

    @SerializedName("nickname")
    public String nickname;
    @SerializedName("content")
    public String content;

}
