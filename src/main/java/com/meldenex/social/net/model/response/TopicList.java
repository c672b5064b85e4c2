/*
 * Gson target holding topics under the "list" key.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicList {

    @SerializedName("list")
    public List<MomentData.Topic> list;

}
