/*
 * Response whose "data" object becomes a FollowMessageList; getData returns it unchanged, possibly
 * null.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class FollowMessageListResponse extends BaseResponse {
    @SerializedName("data")
    protected FollowMessageList mData;

    @Override
    public FollowMessageList getData() {
        return mData;
    }
}
