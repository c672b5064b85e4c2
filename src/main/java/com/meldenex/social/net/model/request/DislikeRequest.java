/*
 * A request body naming a user under dislikeUserId together with a momentId. Both ids are fixed at
 * construction.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class DislikeRequest {
    @SerializedName("dislikeUserId")
    final long mUserId;

    @SerializedName("momentId")
    final long mMomentId;

    public DislikeRequest(long userId, long momentId) {
        this.mUserId = userId;
        this.mMomentId = momentId;
    }
}
