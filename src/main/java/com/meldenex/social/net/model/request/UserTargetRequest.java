/*
 * Request body wrapping one long user id, sent under the key targetUserId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class UserTargetRequest {
    @SerializedName("targetUserId")
    final long mUserId;

    public UserTargetRequest(long userId) {
        mUserId = userId;
    }
}
