/*
 * Response wrapper whose getData returns the topic list parsed directly from the "data" array.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicResponse extends BaseResponse {
    @SerializedName("data")
    protected List<MomentData.Topic> mData;

    @Override
    public List<MomentData.Topic> getData() {
        return mData;
    }
}
