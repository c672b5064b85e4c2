/*
 * Request body naming a target user and, optionally, a question id.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class TargetQuestionRequest {
    @SerializedName("targetUserId")
    final long targetUserId;

    @SerializedName("questionId")
    Integer questionId;

    public TargetQuestionRequest(long targetUserId, int questionId) {
        this.targetUserId = targetUserId;
        // A question id of -1 leaves the boxed field null instead of sending -1; for example 5 is
        // stored, but -1 is not.
        if (questionId != -1) {
            this.questionId = questionId;
        }
    }
}
