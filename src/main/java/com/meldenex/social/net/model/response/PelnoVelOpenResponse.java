package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 开盲盒
 */
public class PelnoVelOpenResponse extends BaseResponse {
    /**
     * The "data" object is parsed into a PelnoVelUser, and getData returns it.
     */
    @SerializedName("data")
    protected PelnoVelUser mData;

    @Override
    public PelnoVelUser getData() {
        return mData;
    }
}
