/*
 * Response model whose "data" object is parsed into BackgroundListData, returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class BackgroundResponse extends BaseResponse {

    @SerializedName("data")
    protected BackgroundListData mData;

    @Override
    public BackgroundListData getData() {
        return mData;
    }
}
