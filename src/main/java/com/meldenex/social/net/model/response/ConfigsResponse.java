/*
 * Response whose "data" object becomes a Configs; getData hands it back unchanged, or null if it
 * is absent.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ConfigsResponse extends BaseResponse {
    @SerializedName("data")
    protected Configs mData;

    @Override
    public Configs getData() {
        return mData;
    }
}
