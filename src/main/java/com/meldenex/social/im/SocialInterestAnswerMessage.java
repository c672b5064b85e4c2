/*
 * Payload of an interest-question answer: a question id plus question and answer strings, which
 * stay empty when absent from the JSON.
 */
package com.meldenex.social.im;

import java.io.Serializable;

public class SocialInterestAnswerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialInterestAnswerV2";
    public long questionId;
    public String question = "";
    public String answer = "";
}
