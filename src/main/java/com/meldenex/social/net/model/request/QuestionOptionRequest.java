/*
 * Request body naming a question and the option picked for it, both as int ids, sent as questionId
 * and selectedOptionId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class QuestionOptionRequest {
    @SerializedName("questionId")
    final int mQuestionId;
    @SerializedName("selectedOptionId")
    final int mSelectedOptionId;

    public QuestionOptionRequest(int questionId, int selectedOptionId) {
        mQuestionId = questionId;
        mSelectedOptionId = selectedOptionId;
    }
}
