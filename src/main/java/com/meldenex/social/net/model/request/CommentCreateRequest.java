/*
 * A comment-creation body whose constructor normalizes the reply targets. A reply id of zero means
 * no reply, and a reply without a parent uses the replied-to comment as its parent.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class CommentCreateRequest {
    @SerializedName("momentId")
    public final long mMomentId;

    @SerializedName("replyToUserId")
    public final Long mReplyToUserId;

    @SerializedName("replyToCommentId")
    public final Long mReplyToCommentId;

    @SerializedName("parentCommentId")
    public final Long mParentCommentId;

    @SerializedName("content")
    public final String mContent;

    public CommentCreateRequest(long momentId, Long replyToUserId, Long replyToCommentId, Long parentCommentId, String content) {
        this.mMomentId = momentId;
        this.mReplyToUserId = replyToUserId;

        // Zero and null both mean a top-level comment. A default Gson then leaves both the reply
        // key and the parent key out of the JSON.
        if (replyToCommentId == null || replyToCommentId == 0) {
            this.mReplyToCommentId = null;
        } else {
            this.mReplyToCommentId = replyToCommentId;
        }

        // For example, reply 55 with parent null or 0 gives parent 55, and reply 55 with parent 12
        // keeps 12. No reply forces the parent to null, even if one was passed.
        if (this.mReplyToCommentId == null) {
            this.mParentCommentId = null;
        } else {
            if(parentCommentId == null || parentCommentId == 0){
                this.mParentCommentId = this.mReplyToCommentId;
            }else{
                this.mParentCommentId = parentCommentId;
            }
        }

        this.mContent = content;
    }
}
