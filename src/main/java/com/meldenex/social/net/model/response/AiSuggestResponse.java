/*
 * Gson model of a response whose "data" object is parsed into AiSuggestData, returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AiSuggestResponse extends BaseResponse {

    @SerializedName("data")
    protected AiSuggestData mData;

    @Override
    public AiSuggestData getData() {
        return mData;
    }
}
