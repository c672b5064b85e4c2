/*
 * Shows a message history list whose rows are built from whichever unread record each
 * MessageHistory carries: a comment, a like on a moment or comment, or a new follower.
 * resolveItemType picks the row kind, onCreateViewHolder builds the matching holder, and each
 * holder's bind fills a shared UserCardHolder plus its own preview and click targets. Like and
 * reply taps go to the CommentActionListener side of the listener, and follow-back taps go to its
 * MomentBasicInfoListener side. Opening a moment or profile goes through the presenter's fragment
 * or host. The inherited footer is relabelled and given a divider, and an empty result shows
 * content_empty.
 */
package com.meldenex.social.ui.moment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.MomentBasicInfoListener;
import app.base.MomentHelper;
import app.base.UserCardHolder;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.BaseViewHolder;
import app.comment.CommentActionListener;
import com.meldenex.social.R;
import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.meldenex.social.net.model.response.MessageHistory;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import comment.CommentMessage;

public class MessageAdapter2 extends LoadMoreAdapter<MessageHistory, BaseViewHolder<MessageHistory>> {

    public interface MessageActionListener extends CommentActionListener, MomentBasicInfoListener {

    }

    /**
     * Handed to each comment and follow holder when it is created, so assigning a new value later
     * does not reach holders already built.
     */
    public MessageActionListener listener;

    public MessageAdapter2(@NonNull PageLoadPresenter presenter, MessageActionListener listener) {
        super(presenter);
        this.listener = listener;
        // Turns on the empty state, so NO_MORE_DATA with no non-null rows shows this layout in
        // place of the footer.
        setEmptyLayout(R.layout.content_empty);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<MessageHistory> holder, int position) {
        // Runs after the base binding, so this fixed footer label, the 14sp size and the visible
        // divider override the base footer on every bind.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LoadMoreAdapter.BottomLoadViewHolder) {
            LoadMoreAdapter.BottomLoadViewHolder bottomHolder = (LoadMoreAdapter.BottomLoadViewHolder) holder;
            bottomHolder.loadingText.setText("查看更早消息");
            bottomHolder.loadingText.setTextSize(14);
            bottomHolder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    // view types: 1 comment, 2 like, 3 follow
    @Override
    public int resolveItemType(int position) {
        // Checks run in a fixed order, so a record with both unreadComment and unreadLike set
        // becomes a comment row (1). Null items and items with none of the three fields fall
        // through to TYPE_DEFAULT, which goes to the base onCreateViewHolder.
        MessageHistory history = getItem(position);
        if (history != null) {
            if (history.unreadComment != null) {
                return 1;
            } else if (history.unreadLike != null || history.unreadCommentLike != null) {
                return 2;
            } else if (history.unreadFollow != null) {
                return 3;
            }
        }
        return TYPE_DEFAULT;
    }

    @Override
    @NonNull
    public BaseViewHolder<MessageHistory> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Comment and like rows are always built with the flag set to true, so the like and
            // reply actions show and the own-moment wording is used.
            return new CommentViewHolder(presenter,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_message_list_item, parent, false), true, listener);
        } else if (viewType == 2) {
            return new LikeViewHolder(presenter,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_like_list_item, parent, false), true);
        } else if (viewType == 3) {
            return new FollowViewHolder(presenter,
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_message_list_item, parent, false), listener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Row for a reply to a moment: user card, reply text with relative time, an image or text
     * preview of the moment, and like and reply actions.
     */
    public class CommentViewHolder extends BaseViewHolder<MessageHistory> {
        public final TextView likeStatusView;
        public final ImageView momentImage;
        public final TextView momentText;
        public final View likeGroup;
        public final ImageView likeButton;
        public final View commentGroup;
        public final boolean showActions;
        @NonNull
        public PageLoadPresenter presenter;
        public final CommentActionListener listener;
        public UserCardHolder itemHelper;

        public CommentViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View itemView, boolean showActions, CommentActionListener listener) {
            super(itemView);
            this.presenter = presenter;
            this.showActions = showActions;
            likeStatusView = itemView.findViewById(R.id.like_status_tv);
            momentImage = itemView.findViewById(R.id.moment_iv);
            momentText = itemView.findViewById(R.id.moment_tv);
            likeGroup = itemView.findViewById(R.id.zan_group);
            likeButton = itemView.findViewById(R.id.zan_btn);
            commentGroup = itemView.findViewById(R.id.comment_group);
            this.listener = listener;
            // Action visibility is set once here, since showActions is final.
            ViewUtil.setVisibilityAll(showActions ? View.VISIBLE : View.GONE, likeGroup, commentGroup);
            this.itemHelper = new UserCardHolder(presenter, this, itemView, null, false);
            this.itemHelper.shouldRefresh = false;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position, MessageHistory data) {
            // Only bound for type 1 rows, where unreadComment is non-null.
            final CommentMessage message = data.unreadComment;

            itemHelper.bind(position, message);

            // Preview priority is the first image, then the text. With neither, both views are
            // INVISIBLE so the row keeps its layout.
            if (CollectionUtils.isNotEmpty(message.mImageList)) {
                momentText.setVisibility(View.INVISIBLE);
                momentImage.setVisibility(View.VISIBLE);
                Glide.with(momentImage).load(message.mImageList.get(0).mImageUrl).centerCrop().into(momentImage);
            } else if (!StringUtil.isBlank(message.mContent)) {
                momentText.setVisibility(View.VISIBLE);
                momentImage.setVisibility(View.INVISIBLE);
                momentText.setText(message.mContent);
            } else {
                ViewUtil.setVisibilityAll(View.INVISIBLE, momentImage, momentText);
            }

            // The person named in the reply header depends on showActions.
            final String him = showActions ? "你" : "Ta";
            // Without an inner comment, a zero time is passed.
            String timeDesc = DateUtil.getRelativeTime(message.mComment != null ? message.mComment.mTime : 0L);
            // The reply text is the comment body, with null treated as empty, plus a fixed image
            // tag when the comment has an image URL. An image-only reply therefore still gives a
            // non-blank replyText.
            String replyText = message.mComment != null
                    ? StringUtil.nullToEmpty(message.mComment.mContent) + (StringUtil.isBlank(message.mComment.mImageUrl) ? "" : "[图片]")
                    : "";
            CharSequence desc;
            // With reply text, the description is header, reply and time, and the reply part is
            // coloured through highlightFrom, which gets the header length as its last argument.
            // Otherwise the description is just the header wording and the time.
            if (message.mComment != null && !StringUtil.isBlank(replyText)) {
                String replyHeader = "回复了" + him + "：";
                desc = StringUtil.highlightFrom(replyHeader + replyText + " " + timeDesc, replyText, 0xFF414752, replyHeader.length());
            } else {
                desc = "回复了" + him + " " + timeDesc;
            }
            // Emoji codes in the description are rendered at 16dp inside likeStatusView.
            FaceManager.handlerEmojiText(likeStatusView, desc, false, ViewUtil.dpToPx(16));

            // The like button's selected state follows mIsLiked, and is false when there is no
            // inner comment.
            likeButton.setSelected(message.mComment != null && message.mComment.mIsLiked);

            // Listeners are set again on each bind so they capture this row's message, which a
            // recycled holder needs.
            ClickUtils.setDebouncedClickListener(likeGroup, v -> onLikeGroupClick(message, v));

            ClickUtils.setDebouncedClickListener(commentGroup, v -> onCommentGroupClick(message, v));

            // The image, the text and the whole row share one listener that opens the moment
            // detail and passes the inner comment along.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getHost();
                    BaseFragment fragment = presenter.getFragment();
                    MomentHelper.openMomentDetail(fragment, message.mMomentId, message.mUserId, message.mComment);
                }
            };
            ClickUtils.setDebouncedClickListener(momentImage, click);
            ClickUtils.setDebouncedClickListener(momentText, click);
            ClickUtils.setDebouncedClickListener(view, click);
        }

        public final void onLikeGroupClick(CommentMessage message, View v) {
            if (listener != null) {
                // The adapter position is read at click time, so it stays correct after rows above
                // are added or removed.
                listener.onLike(getAbsoluteAdapterPosition(), message);
            }
        }

        public final void onCommentGroupClick(CommentMessage message, View v) {
            if (listener != null) {
                listener.onReply(getAbsoluteAdapterPosition(), message);
            }
        }
    }

    /**
     * Row for a like on a moment or on a comment, using whichever of the two records is set.
     */
    public class LikeViewHolder extends BaseViewHolder<MessageHistory> {
        public final boolean isOwnMoment;
        public final TextView likeStatusView;
        public final TextView likeTimeView;
        public final ImageView momentImage;
        public final TextView momentText;
        public final UserCardHolder itemHelper;
        @NonNull
        public PageLoadPresenter presenter;

        public LikeViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View itemView, boolean isOwnMoment) {
            super(itemView);
            this.presenter = presenter;
            this.isOwnMoment = isOwnMoment;
            itemHelper = new UserCardHolder(presenter, this, itemView, null, false);
            itemHelper.shouldRefresh = false;
            likeStatusView = itemView.findViewById(R.id.like_status_tv);
            likeTimeView = itemView.findViewById(R.id.like_time_tv);
            momentImage = itemView.findViewById(R.id.moment_iv);
            momentText = itemView.findViewById(R.id.moment_tv);
            // The status text is chosen once, since isOwnMoment is fixed per holder.
            likeStatusView.setText(isOwnMoment ? R.string.social_like_your_moment : R.string.social_like_his_moment);
        }

        @Override
        public void bind(int position, MessageHistory data) {
            // unreadLike takes precedence, and type 2 rows have at least one of the two set.
            final LikeMessageData likeData = data.unreadLike != null ? data.unreadLike : data.unreadCommentLike;

            // The time is written only when the layout provides likeTimeView.
            if (likeTimeView != null) {
                likeTimeView.setText(DateUtil.getRelativeTime(likeData.mTime));
            }

            if (CollectionUtils.isNotEmpty(likeData.mImageList)) {
                momentText.setVisibility(View.INVISIBLE);
                momentImage.setVisibility(View.VISIBLE);
                Glide.with(momentImage).load(likeData.mImageList.get(0).mImageUrl).centerCrop().into(momentImage);
            } else if (!StringUtil.isBlank(likeData.mContent)) {
                momentText.setVisibility(View.VISIBLE);
                momentImage.setVisibility(View.INVISIBLE);
                momentText.setText(likeData.mContent);
            } else {
                ViewUtil.setVisibilityAll(View.INVISIBLE, momentImage, momentText);
            }

            // The card is bound after the preview, and it receives the like record rather than the
            // whole history item.
            itemHelper.bind(position, likeData);

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getHost();
                    BaseFragment fragment = presenter.getFragment();
                    // No comment is passed here, unlike in the comment row.
                    MomentHelper.openMomentDetail(fragment, likeData.mMomentId, likeData.mUserId, null);
                }
            };
            ClickUtils.setDebouncedClickListener(momentImage, click);
            ClickUtils.setDebouncedClickListener(momentText, click);
            ClickUtils.setDebouncedClickListener(view, click);
        }
    }

    /**
     * Row for a new follower, with a follow-back button whose state comes from the follow record.
     */
    public class FollowViewHolder extends BaseViewHolder<MessageHistory> {
        public final TextView reFollowButton;
        public final TextView followYouView;
        public final TextView followTimeView;
        public final MomentBasicInfoListener listener;
        public UserCardHolder itemHelper;
        @NonNull
        public final PageLoadPresenter presenter;

        public FollowViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View itemView, MomentBasicInfoListener listener) {
            super(itemView);
            this.listener = listener;
            this.presenter = presenter;
            reFollowButton = itemView.findViewById(R.id.re_follow_btn);
            followYouView = itemView.findViewById(R.id.follow_you_tv);
            followTimeView = itemView.findViewById(R.id.follow_time_tv);
            // Time and follow text are made visible once, at creation.
            ViewUtil.setVisibilityAll(View.VISIBLE, followTimeView, followYouView);
            itemHelper = new UserCardHolder(presenter, this, itemView, null, false);
            itemHelper.shouldRefresh = false;
        }

        @Override
        public void bind(int position, MessageHistory data) {
            final FollowMessageData followData = data.unreadFollow;

            itemHelper.bind(position, followData);

            followTimeView.setText(DateUtil.getRelativeTime(followData.mTime));

            // The computed status is stored on the record, and FOLLOWED sets mShowReFollow, which
            // nothing here clears. Once set, the button stays on later binds: after a follow-back
            // changes the status to FOLLOW_EACH, the button shows the followed state instead of
            // vanishing.
            FollowStatus followStatus = followData.getFollowStatus();
            followData.mUsdFollowStatus = followStatus;
            if (followStatus == FollowStatus.FOLLOWED) {
                followData.mShowReFollow = true;
            }

            // Hidden if the record never showed FOLLOWED or the status is FOLLOW_NONE.
            if (!followData.mShowReFollow || followStatus == FollowStatus.FOLLOW_NONE) {
                reFollowButton.setVisibility(View.GONE);
            } else {
                reFollowButton.setVisibility(View.VISIBLE);
                // FOLLOW_EACH and FOLLOWING both show the unselected followed label, and any other
                // status shows the selected follow-back label.
                if (followData.mUsdFollowStatus == FollowStatus.FOLLOW_EACH || followData.mUsdFollowStatus == FollowStatus.FOLLOWING) {
                    reFollowButton.setSelected(false);
                    reFollowButton.setText(R.string.social_re_followed);
                } else {
                    reFollowButton.setSelected(true);
                    reFollowButton.setText("回关");
                }
                ClickUtils.setDebouncedClickListener(reFollowButton, v -> onReFollowClick(followData, v));
            }

            // The card's own follow button is hidden, so only the follow-back button is offered.
            ViewUtil.setVisibilityAll(View.GONE, itemHelper.followButton);

            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing when the presenter has no host activity.
                    BaseActivity host = presenter.getHost();
                    if (host != null) {
                        host.startActivity(MomentHelper.createOtherMomentIntent(host, followData.mUserId, followData));
                    }
                }
            };
            ClickUtils.setDebouncedClickListener(view, click);
        }

        public final void onReFollowClick(FollowMessageData data, View v) {
            // A follow-back tap is sent through onFollowClick with the row's position at click
            // time.
            listener.onFollowClick(getAbsoluteAdapterPosition(), data);
        }
    }
}
