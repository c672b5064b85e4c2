/*
 * A body for publishing a moment, with content, a visibility string, topics and one picture URL.
 * Every field is public and can change before sending.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentPublishRequest {

    @SerializedName("content")
    public String mContent;

    @SerializedName("visibility")
    public String mVisibility;

    @SerializedName("topics")
    public List<String> mTopics;

    @SerializedName("contentPictureUrl")
    public String contentPictureUrl;

    public MomentPublishRequest(String content, String visibility, List<String> topics, String contentPictureUrl) {
        mContent = content;
        mVisibility = visibility;
        // Stores the caller's list itself, so later changes to that list show up in the JSON.
        mTopics = topics;
        this.contentPictureUrl = contentPictureUrl;
    }
}
