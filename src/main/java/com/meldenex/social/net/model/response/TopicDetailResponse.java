/*
 * Response wrapper whose getData returns the topic detail parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class TopicDetailResponse extends BaseResponse {
    @SerializedName("data")
    protected TopicDetail mData;

    @Override
    public TopicDetail getData() {
        return mData;
    }
}
