/*
 * Gson target for a new-message count with a list of avatar images.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewMsgCnt {
    @SerializedName("total")
    public int total;
    @SerializedName("avatars")
    public List<AlbumData> avatars;

}
