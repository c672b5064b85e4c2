/*
 * Gson response whose data key parses into a QuestionList, returned through the narrowed getData
 * override.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.QuestionList;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ListQuestionResponse extends BaseResponse {

    @SerializedName("data")
    protected QuestionList mData;

    @Override
    public QuestionList getData() {
        return mData;
    }
}
