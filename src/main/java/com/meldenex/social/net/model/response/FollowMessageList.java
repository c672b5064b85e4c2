/*
 * Gson target whose "list" array becomes a list of FollowMessageData.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowMessageList {
    @SerializedName("list")
    public List<FollowMessageData> mList;
}
