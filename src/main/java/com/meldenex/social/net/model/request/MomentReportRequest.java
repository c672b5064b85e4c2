/*
 * A body for reporting a moment, holding the user id, the moment id and the reason. The reason
 * text is sent under the key reason.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 举报圈子
 *
 */
public class MomentReportRequest {

    @SerializedName("userId")
    final long mUserId;

    @SerializedName("momentId")
    final long mMomentId;

    @SerializedName("reason")
    final String mReportReason;

    public MomentReportRequest(long userId, long momentId, String reason) {
        this.mUserId = userId;
        this.mMomentId = momentId;
        this.mReportReason = reason;
    }
}
