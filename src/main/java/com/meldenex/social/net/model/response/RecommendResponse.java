/*
 * Response wrapper whose getData returns the recommendation data parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RecommendResponse extends BaseResponse {
    @SerializedName("data")
    protected RecommendData mData;

    @Override
    public RecommendData getData() {
        return mData;
    }
}
