/*
 * Gson target for an object whose "comments" array becomes a list of CommentMessage.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import comment.CommentMessage;

public class CommentMessageList {
    @SerializedName("comments")
    public List<CommentMessage> mList;
}
