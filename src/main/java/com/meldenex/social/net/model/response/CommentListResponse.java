/*
 * Gson places the JSON "data" array of CommentData into mData; getData returns it unchanged, and
 * null when the key is missing.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListResponse extends BaseResponse {
    @SerializedName("data")
    protected List<CommentData> mData;

    @Override
    public List<CommentData> getData() {
        return mData;
    }
}
