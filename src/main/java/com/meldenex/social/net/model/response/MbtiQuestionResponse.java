/*
 * Gson response that narrows getData to the question-list payload under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MbtiQuestionResponse extends BaseResponse {

    @SerializedName("data")
    protected MbtiQuestionData mData;

    @Override
    public MbtiQuestionData getData() {
        return mData;
    }

}
