/*
 * Response wrapper whose getData returns one RemarkRequest parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.RemarkRequest;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RemarkQueryResponse extends BaseResponse {
    @SerializedName("data")
    protected RemarkRequest mData;

    @Override
    public RemarkRequest getData() {
        return mData;
    }
}
