/*
 * Response wrapper whose getData returns a list of RemarkRequest objects parsed from the "data"
 * key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.RemarkRequest;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemarksQueryResponse extends BaseResponse {
    @SerializedName("data")
    protected List<RemarkRequest> mData;

    @Override
    public List<RemarkRequest> getData() {
        return mData;
    }
}
