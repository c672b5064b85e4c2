/*
 * Request body carrying a user id and a boxed isUserPage flag.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class UserPageRequest2 {
    @SerializedName("userId")
    final long mUserId;

    @SerializedName("isUserPage")
    final Boolean mIsUserPage;

    /**
     * The one-argument form sets the flag to false.
     */
    public UserPageRequest2(long userId) {
        mUserId = userId;
        mIsUserPage = false;
    }

    /**
     * The two-argument form accepts any Boolean, null included.
     */
    public UserPageRequest2(long userId, Boolean isUserPage) {
        mUserId = userId;
        mIsUserPage = isUserPage;
    }
}
