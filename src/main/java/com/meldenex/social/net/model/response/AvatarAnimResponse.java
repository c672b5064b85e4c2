/*
 * Response model whose "data" object is parsed into an OssUrlData, returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AvatarAnimResponse extends BaseResponse {
    @SerializedName("data")
    protected OssUrlData mData;

    @Override
    public OssUrlData getData() {
        return mData;
    }
}
