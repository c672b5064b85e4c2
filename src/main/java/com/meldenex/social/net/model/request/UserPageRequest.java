/*
 * A paging body scoped to one user: userId, page and pageSize. It uses the same page keys as
 * PageRequest.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class UserPageRequest {
    @SerializedName("userId")
    public final long mUserId;

    @SerializedName("page")
    public final int mPage;

    @SerializedName("pageSize")
    public final int mPageSize;

    public UserPageRequest(long userId, int page, int pageSize) {
        mUserId = userId;
        mPage = page;
        mPageSize = pageSize;
    }
}
