package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class PelnoVelRemainCntResponse extends BaseResponse {
    @SerializedName("data")
    protected PelnoVelCnt mData;

    /**
     * Null when the response has no data object.
     */
    @Override
    public PelnoVelCnt getData() {
        return mData;
    }
}
