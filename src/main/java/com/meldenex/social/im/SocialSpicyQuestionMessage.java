/*
 * Serializable JSON payload of a spicy question: a fixed business id, a question id that defaults
 * to 0, and question text that defaults to empty.
 */
package com.meldenex.social.im;

import java.io.Serializable;

public class SocialSpicyQuestionMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialSpicyQuestion";

    public long questionId;
    public String question = "";
}
