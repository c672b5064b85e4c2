/*
 * Gson target for a page of moments; hasMore stays true when the JSON omits it.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentList {
    @SerializedName("list")
    public List<MomentData> mMomentList;
    @SerializedName("hasMore")
    public boolean hasMore = true;

}
