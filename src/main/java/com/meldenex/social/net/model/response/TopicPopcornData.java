/*
 * Gson target pairing an integer id with a name.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class TopicPopcornData {
    @SerializedName("id")
    public int mId;
    @SerializedName("name")
    public String mName;
}
