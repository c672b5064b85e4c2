package app.moment.detail;

import app.base.ImageClickListener;

import com.meldenex.social.net.model.response.CommentData;

/**
 * Actions on one comment row. position and data identify the comment. An image
 * tap also carries the image URL.
 */
public interface CommentActionView extends ImageClickListener {

    void onCommentImageClick(int position, CommentData data, String imageUrl);

    void onExpandRepliesClick(int position, CommentData data);

    void onCommentAvatarClick(int position, CommentData data);

    void onCommentLongClick(int position, CommentData data);

    void onCommentReplyClick(int position, CommentData data);


    void onCommentLikeClick(int position, CommentData data);

    void showMomentMoreDialog(int position, CommentData data);
}
