/*
 * Gson response that narrows getData to the recommendation list payload under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ImRecommendPelnoVelResponse extends BaseResponse {

    @SerializedName("data")
    protected ImRecommendPelnoVelData mData;

    @Override
    public ImRecommendPelnoVelData getData() {
        return mData;
    }

}
