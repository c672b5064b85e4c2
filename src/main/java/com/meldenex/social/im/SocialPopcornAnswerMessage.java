/*
 * Gson-mapped answer card carrying the question, the reply and the question id.
 */
package com.meldenex.social.im;

import java.io.Serializable;

/**
 * 问答回复卡片
 */
public class SocialPopcornAnswerMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String businessID = "socialPopcornAnswer";

    /**
     * These stay empty when the JSON omits the keys.
     */
    public String question = "";
    public String answer = "";

    public long questionId;
}
