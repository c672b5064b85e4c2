/*
 * Response whose "data" object is parsed into an ExchangeAlbumStatusData; getData returns it as
 * is, or null when it is missing.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ExchangeAlbumStatusResponse extends BaseResponse {
    @SerializedName("data")
    protected ExchangeAlbumStatusData mData;

    @Override
    public ExchangeAlbumStatusData getData() {
        return mData;
    }
}
