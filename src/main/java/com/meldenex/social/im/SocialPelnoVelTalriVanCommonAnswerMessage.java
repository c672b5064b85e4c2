/*
 * Payload of a SocialPelnoVelTalriVan common-answer message: question, answer, content,
 * drawNickname and the avatars of both sides, plus the fixed businessID.
 */
package com.meldenex.social.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialPelnoVelTalriVanCommonAnswerMessage implements Serializable {
    public final String businessID = "socialPelnoVelTalriVanCommonAnswer";


    @SerializedName("answer")
    public String answer;

    // 绘画昵称
    @SerializedName("drawNickname")
    public String drawNickname;

    // 问题
    @SerializedName("question")
    public String question;

    /**
     * Paired with avatarTarget; every string field in this class is null when its key is missing.
     */
    @SerializedName("avatarFrom")
    public String avatarFrom;

    // 作品主人头像
    @SerializedName("avatarTarget")
    public String avatarTarget;

    @SerializedName("content")
    public String content;

}
