package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 盲盒任务
 */
public class PelnoVelJobResponse extends BaseResponse {
    /**
     * The "data" object is parsed into a PelnoVelJobData, and getData returns it.
     */
    @SerializedName("data")
    protected PelnoVelJobData mData;

    @Override
    public PelnoVelJobData getData() {
        return mData;
    }
}
