/*
 * Gson response wrapper whose JSON "data" object becomes a VerifyCertifyIdData, read through
 * getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class VerifyCertifyIdResponse extends BaseResponse {
    @SerializedName("data")
    protected VerifyCertifyIdData mData;

    @Override
    public VerifyCertifyIdData getData() {
        return mData;
    }
}
