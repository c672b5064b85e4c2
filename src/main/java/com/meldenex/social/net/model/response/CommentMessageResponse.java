/*
 * Response whose "data" object is parsed into a CommentMessageList; getData returns it directly,
 * possibly null.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CommentMessageResponse extends BaseResponse {
    @SerializedName("data")
    protected CommentMessageList mData;

    @Override
    public CommentMessageList getData() {
        return mData;
    }
}
