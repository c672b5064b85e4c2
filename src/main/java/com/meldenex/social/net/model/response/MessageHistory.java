/*
 * Gson model for one message-history entry, holding the latest unread like, comment like, comment
 * and follow, plus a message ID.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import comment.CommentMessage;

public class MessageHistory {

    @SerializedName("unreadLike")
    public LikeMessageData unreadLike;

    /**
     * Shares the LikeMessageData type with unreadLike, but reads from its own JSON key.
     */
    @SerializedName("unreadCommentLike")
    public LikeMessageData unreadCommentLike;

    @SerializedName("unreadComment")
    public CommentMessage unreadComment;

    @SerializedName("unreadFollow")
    public FollowMessageData unreadFollow;

    @SerializedName("msgId")
    public int msgId;
}
