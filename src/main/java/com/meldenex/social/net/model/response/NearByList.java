/*
 * Gson target for a page of nearby moments with a total count, a city name and hasMore defaulting
 * to true.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearByList {

    @SerializedName("total")
    public int mTotalCnt;
    @SerializedName("list")
    public List<MomentData> mMomentList;

    @SerializedName("city")
    public String mCity;
    @SerializedName("hasMore")
    public boolean hasMore = true;

}
