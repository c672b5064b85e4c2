/*
 * Gson response that narrows getData to the comment data under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class MomentAddCommentResponse extends BaseResponse {

    @SerializedName("data")
    protected CommentData mData;

    @Override
    public CommentData getData() {
        return mData;
    }
}
