/*
 * Accessors a question message exposes: text, business id, numeric id and abstract head.
 */
package com.meldenex.social.im;

public interface QuestionMessage {
    String getQuestion();

    String getBusinessId();

    long getQuestionId();

    String getMessageAbstractHead();
}
