/*
 * Response wrapper whose getData returns the moment page parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MomentListResponse extends BaseResponse {
    @SerializedName("data")
    protected MomentList mData;

    @Override
    public MomentList getData() {
        return mData;
    }
}
