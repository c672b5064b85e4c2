/*
 * Response wrapper whose getData returns the recommendation feed page parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MomentRecommendResponse extends BaseResponse {
    @SerializedName("data")
    protected MomentRecommendList mData;

    @Override
    public MomentRecommendList getData() {
        return mData;
    }
}
