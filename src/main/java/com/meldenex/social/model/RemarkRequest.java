/*
 * Request body that Gson serializes with the target user id and the remark name and text to set
 * for that user.
 */
package com.meldenex.social.model;

import com.google.gson.annotations.SerializedName;

public class RemarkRequest {

    @SerializedName("toUserId")
    public long mToUserId;

    @SerializedName("remarkName")
    public String mRemarkName;

    @SerializedName("remarkText")
    public String mRemarkText;

    public RemarkRequest(long toUserId, String remarkName, String remarkText) {
        mToUserId = toUserId;
        mRemarkName = remarkName;
        mRemarkText = remarkText;
    }
}
