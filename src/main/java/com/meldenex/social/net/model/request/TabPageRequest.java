/*
 * Request body asking for one page of a tab, given as the tab type string plus an int page number
 * and page size.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class TabPageRequest {

    @SerializedName("tabType")
    public final String mTabType;

    @SerializedName("page")
    public final int mPage;

    @SerializedName("pageSize")
    public final int mPageSize;

    public TabPageRequest(String tabType, int page, int pageSize) {
        mTabType = tabType;
        mPage = page;
        mPageSize = pageSize;
    }
}
