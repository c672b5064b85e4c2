/*
 * A request body that sends the question text under the key content, not question.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class QuestionRequest {

    @SerializedName("content")
    final String mQuestion;

    public QuestionRequest(String question) {
        mQuestion = question;
    }


}
