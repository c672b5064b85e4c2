/*
 * Response whose data object holds, under the "topic" key, a list of entries, each with a long id,
 * a name and an answer string; the nested classes are plain Gson targets.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicPopcornResponse extends BaseResponse {
    public static class TopicPopcorn {
        @SerializedName("id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("answer")
        public String answer;

    }

    public static class TopicPopcornList {
        @SerializedName("topic")
        public List<TopicPopcorn> mList;
    }

    @SerializedName("data")
    protected TopicPopcornList mData;

    @Override
    public TopicPopcornList getData() {
        return mData;
    }
}
