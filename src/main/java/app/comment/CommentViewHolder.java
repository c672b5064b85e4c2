/*
 * Binds one comment-notification row: the sender card through UserCardHolder, a preview of the
 * commented moment (its first image, else its text), a status line naming who was replied to with
 * the comment text and relative time, and the like state. The like and reply groups are shown only
 * when isSelf is true. Their clicks go to CommentActionListener with the position read at click
 * time.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.UserCardHolder;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import comment.CommentMessage;

public class CommentViewHolder extends BaseViewHolder<CommentMessage> {
    @NonNull
    public PageLoadPresenter presenter;
    /**
     * Decides both whether the like and reply groups are visible and whether the status line uses
     * 你 or Ta.
     */
    public final boolean isSelf;

    public final TextView likeStatusView;
    public final ImageView momentImage;
    public final TextView momentText;
    public final View zanGroup;
    public final ImageView likeButton;
    public final View commentGroup;
    public final UserCardHolder helper;
    public final CommentActionListener listener;

    public CommentViewHolder(
        @NonNull PageLoadPresenter presenter,
        @NonNull View itemView,
        boolean isSelf,
        CommentActionListener listener) {

        super(itemView);

        this.presenter = presenter;
        this.isSelf = isSelf;

        likeStatusView = itemView.findViewById(R.id.like_status_tv);

        momentImage = itemView.findViewById(R.id.moment_iv);
        momentText = itemView.findViewById(R.id.moment_tv);

        zanGroup = itemView.findViewById(R.id.zan_group);
        likeButton = itemView.findViewById(R.id.zan_btn);

        commentGroup = itemView.findViewById(R.id.comment_group);

        this.listener = listener;

        // Set once here rather than on each bind, since isSelf is fixed for the holder.
        ViewUtil.setVisibilityAll(isSelf ? View.VISIBLE : View.GONE, zanGroup, commentGroup);

        helper = new UserCardHolder(presenter, this, itemView, null, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(int position, CommentMessage msg) {
        // A null item hides the whole row instead of showing stale data; the next non-null bind
        // makes it visible again.
        if (msg == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        helper.bind(position, msg);

        // An image takes precedence over text. INVISIBLE rather than GONE keeps the preview slot's
        // space in the layout.
        if (CollectionUtils.isNotEmpty(msg.mImageList)) {
            momentText.setVisibility(View.INVISIBLE);
            momentImage.setVisibility(View.VISIBLE);
            Glide.with(momentImage)
                .load(msg.mImageList.get(0).mImageUrl)
                .centerCrop()
                .into(momentImage);
        } else if (!StringUtil.isBlank(msg.mContent)) {
            momentText.setVisibility(View.VISIBLE);
            momentImage.setVisibility(View.INVISIBLE);
            momentText.setText(msg.mContent);
        } else {
            ViewUtil.setVisibilityAll(View.INVISIBLE, momentImage, momentText);
        }

        String actionName = isSelf ? "你" : "Ta";

        // With no comment, the time is computed from 0.
        String time = DateUtil.getRelativeTime(msg.mComment != null ? msg.mComment.mTime : 0L);

        // The comment text plus an image marker when the comment has an image URL; empty when
        // there is no comment.
        String text = msg.mComment != null ?
            (StringUtil.nullToEmpty(msg.mComment.mContent)
                +
                (StringUtil.isBlank(msg.mComment.mImageUrl) ? "" : "[图片]"))
            : "";

        CharSequence processed;
        if (msg.mComment != null && !StringUtil.isBlank(text)) {
            String prefix = "回复了" + actionName + "：";
            // Example: with isSelf true, text hi and time 3m, the string is 回复了你：hi 3m and
            // prefix.length() 5 is passed as the highlight offset; with Ta the prefix is 6
            // characters.
            processed = StringUtil.highlightFrom(prefix + text + " " + time, text, 0xFF414752, prefix.length());
        } else {
            // Without comment text, the line shows only who was replied to and the time.
            processed = "回复了" + actionName + " " + time;
        }

        FaceManager.handlerEmojiText(likeStatusView, processed,
            false, ViewUtil.dpToPx(16));

        // Left unselected when there is no comment.
        likeButton.setSelected(msg.mComment != null && msg.mComment.mIsLiked);

        // Listeners are replaced on every bind, so the lambdas capture the current message and a
        // recycled holder never reports an old one.
        ClickUtils.setDebouncedClickListener(zanGroup, v -> onLikeClicked(msg, v));
        ClickUtils.setDebouncedClickListener(commentGroup, v -> onReplyClicked(msg, v));
    }

    private void onLikeClicked(CommentMessage msg, View v) {
        if (listener != null) {
            // The position is read at click time, so it reflects moves since bind; without a
            // listener no callback is made.
            listener.onLike(getAbsoluteAdapterPosition(), msg);
        }
    }

    private void onReplyClicked(CommentMessage msg, View v) {
        if (listener != null) {
            listener.onReply(getAbsoluteAdapterPosition(), msg);
        }
    }
}
