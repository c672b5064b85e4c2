/*
 * Response wrapper whose getData returns a single moment parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MomentResponse extends BaseResponse {
    @SerializedName("data")
    protected MomentData mData;

    @Override
    public MomentData getData() {
        return mData;
    }
}
