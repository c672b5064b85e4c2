/*
 * Request body naming two users as strings; the first argument becomes fromUserId and the second
 * becomes toUserId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class UserPairRequest {
    @SerializedName("fromUserId")
    public final String mFromUserId;

    @SerializedName("toUserId")
    public final String mToUserId;

    public UserPairRequest(String id1, String id2) {
        mFromUserId = id1;
        mToUserId = id2;
    }
}
