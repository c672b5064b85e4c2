/*
 * Two counts read from JSON, remaining and total; each defaults to 0 when its key is absent.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class ExchangeAlbumStatusData {
    @SerializedName("remainingCount")
    public int mRemainingCount;

    @SerializedName("totalCount")
    public int mTotalCount;
}
