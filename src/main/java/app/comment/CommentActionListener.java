/*
 * Callbacks from a comment row's reply and like controls, each carrying the row's absolute adapter
 * position.
 */
package app.comment;

import comment.CommentMessage;

public interface CommentActionListener {

    void onReply(int absoluteAdapterPosition, CommentMessage msg);

    void onLike(int absoluteAdapterPosition, CommentMessage message);
}
