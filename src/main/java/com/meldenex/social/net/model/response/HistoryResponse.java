/*
 * Response whose "data" object becomes a HistoryData; getData returns it unchanged, or null if the
 * key is absent.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class HistoryResponse extends BaseResponse {
    @SerializedName("data")
    protected HistoryData mData;

    @Override
    public HistoryData getData() {
        return mData;
    }
}
