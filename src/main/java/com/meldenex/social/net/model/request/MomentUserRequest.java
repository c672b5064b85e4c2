/*
 * A request body naming one user under momentUserId, although the Java field is mUserId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MomentUserRequest {
    @SerializedName("momentUserId")
    final long mUserId;

    public MomentUserRequest(long userId) {
        this.mUserId = userId;
    }
}
