/*
 * Response model whose "data" object is parsed into AvatarAnimTypeData, returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AvatarAnimTypeResponse extends BaseResponse {
    @SerializedName("data")
    protected AvatarAnimTypeData mData;

    @Override
    public AvatarAnimTypeData getData() {
        return mData;
    }
}
