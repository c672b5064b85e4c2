/*
 * Request body wrapping one long moment id, sent under the key momentId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MomentIdRequest {
    @SerializedName("momentId")
    public final long mMomentId;

    public MomentIdRequest(long id) {
        mMomentId = id;
    }
}
