/*
 * Gson model of a response whose "data" object is parsed into a QuestionItem, which the getData
 * override returns unchanged.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.QuestionItem;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AddQuestionResponse extends BaseResponse {
    @SerializedName("data")
    protected QuestionItem mData;

    @Override
    public QuestionItem getData() {
        return mData;
    }
}
