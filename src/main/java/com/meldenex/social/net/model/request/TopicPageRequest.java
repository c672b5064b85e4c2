/*
 * Request body asking for one page of a named topic: the page number and page size as ints, and
 * the topic name as a string.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class TopicPageRequest {
    @SerializedName("page")
    public final int mPage;

    @SerializedName("pageSize")
    public final int mPageSize;

    @SerializedName("topicName")
    public final String topicName;

    public TopicPageRequest(int page, int pageSize, String topicName) {
        mPage = page;
        mPageSize = pageSize;
        this.topicName = topicName;
    }
}
