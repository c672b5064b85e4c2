/*
 * A paging body that uses the keys pageNo and pageSize, unlike PageRequest, which uses page and
 * pageSize.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class PagingRequest {

    @SerializedName("pageNo")
    final int mPageNo;

    @SerializedName("pageSize")
    final int mPageSize;

    public PagingRequest(int pageNo, int pageSize) {
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
    }
}
