/*
 * Gson maps a JSON object onto these public fields by their @SerializedName keys; absent keys
 * leave ints at 0, booleans false and strings null.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class ChatTalriVanCompareData {
    @SerializedName("talrivanScore")
    public int mTalrivanScore;

    @SerializedName("commonAnsweredCount")
    public int mCommonAnsweredCount;

    @SerializedName("isSelfAnswer")
    public boolean mIsSelfAnswered;

    @SerializedName("isOtherAnswer")
    public boolean mIsOtherAnswered;

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("bold")
    public String mBoldDesc;
}
