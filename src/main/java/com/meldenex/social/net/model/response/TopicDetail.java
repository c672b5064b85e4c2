/*
 * Topic extended with a description and the moments listed under it.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicDetail extends MomentData.Topic {

    @SerializedName("topicDescription")
    public String topicDescription;

    @SerializedName("list")
    public List<MomentData> list;

}
