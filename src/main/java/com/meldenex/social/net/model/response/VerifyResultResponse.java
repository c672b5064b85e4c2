/*
 * Gson response wrapper mapping JSON "data" to a VerifyResult; getData returns null if the server
 * omits it.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class VerifyResultResponse extends BaseResponse {
    @SerializedName("data")
    protected VerifyResult mData;

    @Override
    public VerifyResult getData() {
        return mData;
    }
}
