/*
 * Response wrapper whose "data" is a plain moment array; hasMore has no @SerializedName and starts
 * false.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewMomentListResponse extends BaseResponse {
    @SerializedName("data")
    public List<MomentData> mData;
    public boolean hasMore = false;

    @Override
    public List<MomentData> getData() {
        return mData;
    }
}
