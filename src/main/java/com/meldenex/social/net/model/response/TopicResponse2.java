/*
 * Gson response wrapper whose "data" object holds a topic list.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicResponse2 extends BaseResponse {
    @SerializedName("data")
    protected TopicList mData;

    /**
     * Never returns null: a missing data object or missing list gives a new empty list, otherwise
     * the deserialized list itself.
     */
    public List<MomentData.Topic> getList() {
        if (mData != null && mData.list != null) {
            return mData.list;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public TopicList getData() {
        return mData;
    }
}
