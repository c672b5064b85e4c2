package app.moment.detail;

import app.base.ImageClickListener;

import com.meldenex.social.net.model.response.CommentData;

/**
 * Actions on one comment row. position and data identify the comment. Reply also carries the
 * entered text.
 */
public interface CommentActionView extends ImageClickListener {

    void onCommentReply(int position, CommentData data, String content);

    void onCommentLike(int position, CommentData data);

    void onCommentDelete(int position, CommentData data);

    void onCommentReport(int position, CommentData data);

    void onCommentShare(int position, CommentData data);


    void onCommentHide(int position, CommentData data);

    void onCommentPin(int position, CommentData data);
}
