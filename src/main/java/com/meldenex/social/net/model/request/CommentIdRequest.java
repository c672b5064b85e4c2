/*
 * A request body, {"commentId": n}, that names one comment by its id.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class CommentIdRequest {
    @SerializedName("commentId")
    public final long mId;

    public CommentIdRequest(long id) {
        this.mId = id;
    }
}
