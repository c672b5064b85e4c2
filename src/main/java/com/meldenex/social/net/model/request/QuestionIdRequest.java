/*
 * Request body wrapping one int question id, serialized under the key questionId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class QuestionIdRequest {
    @SerializedName("questionId")
    public final int mQuestionId;

    public QuestionIdRequest(int id) {
        mQuestionId = id;
    }
}
