/*
 * Gson-mapped category variant of the same payload, which names the person by drawNickname instead
 * of senderName.
 */
package com.meldenex.social.im;

import java.io.Serializable;

/**
 * 心有灵犀分类消息
 */
public class SocialTalriVanMessage2 implements Serializable {

    public final String businessID = "socialTalriVanCategory";
    public String desc;
    public String boldDesc;

    public int commonAnswerCnt;
    /**
     * Boxed, so an absent score is null, while a missing commonAnswerCnt reads as 0.
     */
    public Integer talriVanScore;
    public String drawNickname;

}
