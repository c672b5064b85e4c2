/*
 * Gson model of a response whose "data" object is parsed into AiSuggestData2, returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AiSuggestResponse2 extends BaseResponse {

    @SerializedName("data")
    protected AiSuggestData2 mData;

    @Override
    public AiSuggestData2 getData() {
        return mData;
    }
}
