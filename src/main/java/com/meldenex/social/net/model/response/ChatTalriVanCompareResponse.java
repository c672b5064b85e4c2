/*
 * Wraps a comparison payload: Gson fills mData from the JSON "data" key, and getData returns it as
 * is, which may be null.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ChatTalriVanCompareResponse extends BaseResponse {
    @SerializedName("data")
    protected ChatTalriVanCompareData mData;

    @Override
    public ChatTalriVanCompareData getData() {
        return mData;
    }
}
