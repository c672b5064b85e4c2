/*
 * A report body naming the reported user as toUid, with the text under reportReason rather than
 * the reason key that other report requests use.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class UserReportRequest {

    @SerializedName("toUid")
    final long mToUid;

    @SerializedName("reportReason")
    final String mReportReason;

    public UserReportRequest(long toUid, String reason) {
        this.mToUid = toUid;
        this.mReportReason = reason;
    }
}
