/*
 * A body for reporting a comment, keyed by the moment's user, the moment and the comment, with a
 * reason.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * 举报评论
 *
 */
public class ReportCommentRequest {

    @SerializedName("userId")
    final long mUserId;

    @SerializedName("momentId")
    final long mMomentId;

    @SerializedName("commentId")
    final long mCommentId;

    @SerializedName("reason")
    final String mReportReason;

    public ReportCommentRequest(long momentUserId, long momentId, long commentId, String reason) {
        // The momentUserId argument is sent under the plain userId key.
        this.mUserId = momentUserId;
        this.mMomentId = momentId;
        this.mCommentId = commentId;
        this.mReportReason = reason;
    }
}
