/*
 * A paging body with the keys page and pageSize. Both values are sent exactly as passed.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class PageRequest {
    @SerializedName("page")
    public final int mPage;

    @SerializedName("pageSize")
    public final int mPageSize;

    public PageRequest(int page, int pageSize) {
        mPage = page;
        mPageSize = pageSize;
    }
}
