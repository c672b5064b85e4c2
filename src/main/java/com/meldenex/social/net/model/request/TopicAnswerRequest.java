/*
 * Request body pairing a long topic id with an answer string, sent under the keys topicId and
 * answer.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class TopicAnswerRequest {
    @SerializedName("topicId")
    final long topicId;

    @SerializedName("answer")
    final String answer;

    public TopicAnswerRequest(long topicId, String answer) {
        this.topicId = topicId;
        this.answer = answer;
    }
}
