/*
 * Request body pairing a long question id with an answer string, serialized under the keys
 * questionId and answer.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswerRequest {
    @SerializedName("questionId")
    final long questionId;

    @SerializedName("answer")
    final String answer;


    public QuestionAnswerRequest(long questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
    }
}
