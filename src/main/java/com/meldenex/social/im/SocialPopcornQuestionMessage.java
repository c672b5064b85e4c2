/*
 * Gson-mapped question card holding the question text and its id.
 */
package com.meldenex.social.im;

import java.io.Serializable;

/**
 * 问答发题卡片
 */
public class SocialPopcornQuestionMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialPopcornQuestion";
    public String question = "";
    /**
     * Stays 0 when the JSON has no questionId.
     */
    public long questionId;
}
