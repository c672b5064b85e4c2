/*
 * Request body with one long user id, sent as followedUserId in the JSON.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class FollowRequest {
    @SerializedName("followedUserId")
    public final long mId;

    public FollowRequest(long id) {
        mId = id;
    }
}
