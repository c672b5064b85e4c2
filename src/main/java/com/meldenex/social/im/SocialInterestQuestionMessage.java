/*
 * Payload of an interest-question message: a list of entries, each holding an id, a question and
 * an answer, plus the fixed businessID.
 */
package com.meldenex.social.im;

import java.io.Serializable;
import java.util.List;

public class SocialInterestQuestionMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialInterestQuestionV2";

    public static class SocialInterestQuestionMessageData implements Serializable {
        private static final long serialVersionUID = 1L;
        public long questionId;
        public String question = "";
        public String answer = "";
    }

    /**
     * Null when the JSON has no questions key.
     */
    public List<SocialInterestQuestionMessageData> questions;
}
