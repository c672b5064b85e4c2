/*
 * Feeds a moment detail RecyclerView. Position 0 is a header drawn from the MomentData, later
 * positions are comment rows from the inherited items list, and one extra footer position shows
 * loading, no-more, failure or empty states. getItemViewType picks the header layout by image
 * count and picks a comment, sub-comment or expand row for each item. Header and comment holders
 * flip like buttons optimistically, play a Lottie animation and post a delayed runnable that
 * redraws the count from the model. likeAnimator and lastLikeTime are shared by all rows, and
 * clicks go to the presenter, which is also the CommentActionView.
 */
package app.moment.detail2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.TopicActivity;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailLoadPresenter;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.AdapterUtil;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.FlowLayoutUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

import java.util.List;

import app.analytics.EventTracker;
import app.base.MomentHelper;
import app.base.MomentImageHolder;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.moment.detail.CommentActionView;

public class MomentCommentAdapter extends BaseListAdapter<CommentData, BaseViewHolder<CommentData>> {

    public static final int TYPE_HEADER_IMAGES_1 = 1;
    public static final int TYPE_HEADER_IMAGES_2 = 2;
    public static final int TYPE_HEADER_IMAGES_3 = 3;
    public static final int TYPE_HEADER_IMAGES_4 = 4;
    public static final int TYPE_HEADER_IMAGES_5 = 5;
    public static final int TYPE_HEADER_TEXT = 6;
    public static final int TYPE_COMMENT = 14;
    public static final int TYPE_SUB_COMMENT = 15;
    public static final int TYPE_EXPAND = 16;
    public static final int TYPE_BOTTOM_LOADING = 17;
    /**
     * Only compared for equality, and distinct from every other view type constant here.
     */
    public static final int TYPE_EMPTY = 11343047;

    /**
     * Read by getItemViewType and LoadingViewHolder to choose the footer's content. Change it
     * through setLoadingStatus so the footer gets rebound.
     */
    public ELoadingStatus loadingStatus;
    public boolean showNoMore;
    /**
     * One animator serves the whole adapter: a new like tap or any comment rebind cancels the one
     * in flight, so at most one count color fades at a time.
     */
    public ValueAnimator likeAnimator;
    /**
     * Zero means unset, and CommentViewHolder.bind then keeps the highlight with no time limit.
     * Otherwise the highlight lasts 3000 ms from this time.
     */
    public long lastLikeTime;

    @NonNull
    public final CommentActionView actionListener;
    public final UserProfile dataSource;
    public View.OnLongClickListener longClickListener;
    /**
     * Matched by reference, not equals, when choosing which comment row gets the highlight
     * background.
     */
    public CommentData highlightComment;
    public MomentDetailLoadPresenter presenter;
    public final MomentData moment;

    /**
     * The presenter is stored twice: as presenter for adapter-level calls, and as actionListener
     * for the click callbacks handed to holders.
     */
    public MomentCommentAdapter(@NonNull MomentDetailLoadPresenter actionListener, UserProfile dataSource, MomentData moment) {
        this.presenter = actionListener;
        this.actionListener = actionListener;
        this.dataSource = dataSource;
        this.moment = moment;
    }

    public void setLoadingStatus(ELoadingStatus loadStatus) {
        this.loadingStatus = loadStatus;
        // super.getItemCount() is items.size(), which is exactly the footer's position.
        notifyItemChanged(super.getItemCount());
    }

    public void setShowNoMore(boolean showNoMore) {
        // Skipping unchanged values avoids needless footer rebinds.
        if (this.showNoMore != showNoMore) {
            this.showNoMore = showNoMore;
            // getItemCount() - 1 is again the footer position. AdapterUtil receives the
            // RecyclerView together with the index.
            AdapterUtil.notifyItemPosted(presenter.recyclerView, this, getItemCount() - 1);
        }
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. When items is non-empty, its index 0 is drawn as the
        // header, not as a comment.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past items.size() are the footer.
        if (position >= this.items.size()) {//bottom view
            // When all data is loaded and at most the header entry exists, the footer becomes the
            // empty-comments layout. Example: items of size 1 with NO_MORE_DATA gives TYPE_EMPTY
            // at position 1.
            if (this.loadingStatus == ELoadingStatus.NO_MORE_DATA && this.items.size() <= 1) {
                return TYPE_EMPTY;
            }
            return TYPE_BOTTOM_LOADING;
        }

        if (position == 0) {
            // One to five images map to types 1 to 5. Zero images, or six and more, fall back to
            // TYPE_HEADER_TEXT.
            int count = CollectionUtils.size(this.moment.mImageList);
            if (count == 1) {
                return TYPE_HEADER_IMAGES_1;
            } else if (count == 2) {
                return TYPE_HEADER_IMAGES_2;
            } else if (count == 3) {
                return TYPE_HEADER_IMAGES_3;
            } else if (count == 4) {
                return TYPE_HEADER_IMAGES_4;
            } else if (count == 5) {
                return TYPE_HEADER_IMAGES_5;
            }
            return TYPE_HEADER_TEXT;
        }

        CommentData comment = this.getItem(position);
        // A null entry in items is drawn with the loading layout.
        if (comment == null) {
            return TYPE_BOTTOM_LOADING;
        }
        // Checked before the parent id, so an entry with pending sub-comments becomes an expand
        // row even if it is a reply.
        if (CollectionUtils.isNotEmpty(comment.mExpandSubComments)) {
            return TYPE_EXPAND;
        }
        // A non-zero parent id marks a reply, which uses the sub-comment layout.
        return comment.mParentCommentId != 0 ? TYPE_SUB_COMMENT : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public BaseViewHolder<CommentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Handled before the switch. Its holder's bind does nothing because the layout has no data
        // to show.
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder<CommentData>(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_empty, parent, false)) {
                @Override
                public void bind(int position, CommentData data) {
                }
            };
        }
        switch (viewType) {
            case TYPE_HEADER_IMAGES_1:
            case TYPE_HEADER_IMAGES_2:
            case TYPE_HEADER_IMAGES_3:
            case TYPE_HEADER_IMAGES_4:
            case TYPE_HEADER_IMAGES_5:
            case TYPE_HEADER_TEXT:
                // All six header types share one layout. viewType, which carries the image count,
                // is passed on to MomentImageHolder.
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_detail_list_item_header, parent, false), viewType);
            case TYPE_COMMENT:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_detail_list_item_comment, parent, false), this.actionListener);
            case TYPE_SUB_COMMENT:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_detail_list_item_sub_comment, parent, false), this.actionListener);
            case TYPE_EXPAND:
                return new ExpandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_detail_list_item_expand, parent, false), this.actionListener);
            default:
                // TYPE_BOTTOM_LOADING and any unknown type end up here.
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_list_item_bottom_load, parent, false));
        }
    }

    /**
     * Replaces the single entry at position with newItems. Example: position 3 with four new items
     * removes index 3, places them at 3 to 6, reports 3 as changed and 4 to 6 as inserted. Past
     * the end, newItems is appended. Nothing happens when isNotEmpty rejects the list.
     */
    public void replaceComments(int position, List<CommentData> newItems) {
        if (CollectionUtils.isNotEmpty(newItems)) {
            int size = this.items.size();
            if (position < size) {
                items.remove(position);
                this.items.addAll(position, newItems);
                // The old row is reused for the first new item, so only the rest count as
                // insertions.
                this.notifyItemChanged(position);
                if (newItems.size() > 1) {
                    this.notifyItemRangeInserted(position + 1, newItems.size() - 1);
                }
            } else {
                this.items.addAll(newItems);
                notifyItemRangeInserted(size, newItems.size());
            }
        }
    }

    /**
     * Inserts at position, or appends when position is at or past the end. In both cases the
     * notified index matches where the item landed.
     */
    public void insertComment(int position, CommentData newItem) {
        int size = this.items.size();
        if (position < size) {
            this.items.add(position, newItem);
            this.notifyItemInserted(position);
        } else {
            this.items.add(newItem);
            notifyItemInserted(size);
        }
    }

    /**
     * Uses the same placement rule as insertComment for a whole list. Appending reports the range
     * starting at the old size.
     */
    public void insertComments(int position, List<CommentData> newItems) {
        int size = this.items.size();
        if (position < size) {
            this.items.addAll(position, newItems);
            this.notifyItemRangeInserted(position, newItems.size());
        } else {
            this.items.addAll(newItems);
            notifyItemRangeInserted(size, newItems.size());
        }
    }

    /**
     * Binds the adapter's moment and ignores the CommentData passed to bind. It is an inner class
     * so it can read the adapter's moment, presenter and actionListener.
     */
    public class HeaderViewHolder extends BaseViewHolder<CommentData> {

        public final TextView contentText;
        public final ImageView likeButton;
        public final View likeGroup;
        public final View commentGroup;
        public final TextView likeCountText;
        public final TextView commentCountText;
        public final MomentImageHolder headerHelper;
        public final TextView timeText;
        public final View privateLockView;
        public final LinearLayout topicGroup;
        public final LottieAnimationView likeAnimation;
        // Restores the like count text once the like animation has had time to play.
        public final Runnable refreshLikeTask = new Runnable() {
            @Override
            public void run() {
                // The task runs after a delay, so it reads the moment's liked flag and count at
                // run time, not at click time.
                if (HeaderViewHolder.this.getOuter().moment != null) {
                    likeCountText.setSelected(MomentCommentAdapter.this.moment.mIsLiked);
                    likeCountText.setText(formatCount(MomentCommentAdapter.this.moment.mLikeCount, "赞"));
                }
            }
        };

        public HeaderViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content_tv);
            likeGroup = itemView.findViewById(R.id.like_group);
            commentGroup = itemView.findViewById(R.id.comment_group);
            commentCountText = itemView.findViewById(R.id.comment_cnt_tv);
            likeCountText = itemView.findViewById(R.id.zan_cnt_tv);
            likeButton = itemView.findViewById(R.id.zan_btn);
            timeText = itemView.findViewById(R.id.time_tv);
            topicGroup = itemView.findViewById(R.id.topic_group);
            // Built with the view type, which carries the image count, and a 40 dp value.
            headerHelper = new MomentImageHolder(itemView, actionListener, viewType, ViewUtil.dpToPx(40));
            privateLockView = itemView.findViewById(R.id.privateLock);
            likeAnimation = itemView.findViewById(R.id.zan_animation_view);
            likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // When the Lottie animation finishes, it is hidden and rewound, and the static
                    // like icon that was hidden during playback comes back.
                    likeAnimation.setVisibility(View.GONE);
                    likeAnimation.setProgress(0.0f);
                    likeButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position, CommentData data) {

            // A recycled holder may still have a refresh posted from an earlier click. Removing it
            // stops stale text from overwriting this bind.
            likeCountText.removeCallbacks(refreshLikeTask);
            if (StringUtil.isBlank(moment.mContent)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(moment.mContent);
            }

            // formatCount returns defaultText for counts of 0 or less, so the header shows its
            // label text instead of a zero.
            likeCountText.setText(formatCount(moment.mLikeCount, "赞"));
            likeCountText.setSelected(moment.mIsLiked);
            likeButton.setSelected(moment.mIsLiked);

            commentCountText.setText(formatCount(moment.mCommentCnt, "首评"));
            this.headerHelper.bind(position, moment);
            likeGroup.setOnClickListener(this::onLikeClick);
            commentGroup.setOnClickListener(this::onCommentClick);
            // Relative time and region are joined by a space, and a null region becomes empty
            // text.
            this.timeText.setText(DateUtil.getRelativeTime(moment.mTime) + " " + StringUtil.nullToEmpty(moment.getRegion()));
            // Guarded because findViewById returns null when the layout lacks the id.
            if (this.privateLockView != null) {
                privateLockView.setVisibility(moment.mMomentVisibility == EMomentVisibility.PRIVATE ? View.VISIBLE : View.GONE);
            }
            if (topicGroup != null) {
                int topicSize = CollectionUtils.size(moment.mTopicList);
                if (topicSize == 0) {
                    topicGroup.setVisibility(View.GONE);
                } else {
                    topicGroup.setVisibility(View.VISIBLE);
                    // Old chips are cleared first; otherwise a recycled holder would keep the
                    // previous moment's topics.
                    ViewUtil.removeAllChildren(topicGroup);
                    int screenWidth = ViewUtil.getScreenWidth(SocialApp.getAppContext());
                    // The available line width is the screen width minus 40 dp. FlowLayoutUtil
                    // gets createTopicView to build each chip from an inflater and a topic index.
                    int width = screenWidth - ViewUtil.dpToPx(40);
                    FlowLayoutUtil.fillFlowLayout(topicGroup.getContext(), topicGroup, R.layout.topic_line, width, 0, ViewUtil.dpToPx(4), 100, topicSize, this::createTopicView);
                }
            }
        }

        public final void openTopic(String topic, View view) {
            // The cast assumes the host is a BaseActivity. A detached fragment yields null, and
            // the tap is then ignored.
            BaseActivity ac = (BaseActivity) presenter.getFragment().getActivity();
            if (ac != null) {
                EventTracker.trackPageWithVarargs(ac, "topic_click", "candidate_user_id", moment.mUserId,
                        "moment_id", moment.mMomentId, "topic_name", topic);
                Intent intent = new Intent(ac, TopicActivity.class);
                intent.putExtra("TOPIC_CONTENT", topic);
                // If the topic page returns RESULT_OK, this activity also sets RESULT_OK, so its
                // own caller sees the change.
                ac.startActivityForResultWithCallback(intent, (requestCode, resultCode, resultData) -> setResultIfOk(ac, requestCode, resultCode, resultData));
            }
        }

        public final View createTopicView(LayoutInflater topicInflate, int position) {
            // Inflated with a null parent, so the root's layout params from XML are not applied
            // here.
            ViewGroup topicView = (ViewGroup) topicInflate.inflate(R.layout.topic_item3, null, false);
            String topic = moment.mTopicList.get(position).mTopicName;
            ((TextView) topicView.findViewById(R.id.tv)).setText(topic);
            topicView.setOnClickListener(view -> openTopic(topic, view));
            return topicView;
        }

        /**
         * Updates the UI before the request finishes. Unliking shows count minus one at once, for
         * example 8 becomes 7. Liking plays the animation and leaves the count to refreshLikeTask,
         * 500 ms later.
         */
        private void onLikeClick(View view) {
            if (moment.mIsLiked) {
                likeButton.setVisibility(View.VISIBLE);
                likeAnimation.cancelAnimation();
                likeAnimation.setVisibility(View.GONE);
                likeAnimation.setProgress(0.0f);
                likeCountText.setText(formatCount(moment.mLikeCount - 1, "赞"));
            } else {
                likeButton.setVisibility(View.INVISIBLE);
                likeAnimation.setVisibility(View.VISIBLE);
                likeAnimation.setProgress(0.0f);
                likeAnimation.playAnimation();
            }
            // mIsLiked still holds the state before the tap, so the button shows its negation.
            likeButton.setSelected(!moment.mIsLiked);
            if (moment.mIsLiked) {
                likeCountText.setSelected(false);
            } else {
                likeCountText.removeCallbacks(refreshLikeTask);
                likeCountText.postDelayed(refreshLikeTask, 500L);
            }
            // The result comes back to LikeResultCallback, whose failure path rebinds this row
            // from the model, undoing the optimistic changes.
            MomentHelper.toggleMomentLike(presenter.getFragment(), this.getAbsoluteAdapterPosition(), moment, new LikeResultCallback(this));
        }

        private void onCommentClick(View view) {
            // Passes null as the comment; comment rows pass the tapped comment instead.
            actionListener.onCommentReplyClick(this.getAbsoluteAdapterPosition(), null);
        }

        /**
         * Lets LikeResultCallback reach the enclosing adapter and its presenter.
         */
        final MomentCommentAdapter getOuter() {
            return MomentCommentAdapter.this;
        }

        /**
         * Only RESULT_OK is forwarded. Other result codes leave the activity's result untouched.
         */
        public static void setResultIfOk(BaseActivity ac, int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ac.setResult(Activity.RESULT_OK);
            }
        }
    }

    public class LoadingViewHolder extends BaseViewHolder<CommentData> {

        public final TextView noMoreText;
        public final View loadingView;
        public final View loadingText;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
            loadingText = itemView.findViewById(R.id.loading_tv);
            noMoreText = itemView.findViewById(R.id.no_more_data_tv);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position, CommentData data) {
            // Failure shows the error text. NO_MORE_DATA shows or hides the end text according to
            // showNoMore. Any other status, including null, shows the spinner.
            if (loadingStatus == ELoadingStatus.LOAD_FAILED) {
                this.noMoreText.setVisibility(View.VISIBLE);
                this.noMoreText.setText(R.string.social_load_failed_try_later);
                this.loadingView.setVisibility(View.GONE);
                this.loadingText.setVisibility(View.GONE);
            } else if (loadingStatus == ELoadingStatus.NO_MORE_DATA) {
                if (showNoMore) {
                    this.noMoreText.setVisibility(View.VISIBLE);
                    this.noMoreText.setText(R.string.social_no_more_item);
                } else {
                    // INVISIBLE rather than GONE keeps the footer's height while the end text is
                    // hidden.
                    this.noMoreText.setVisibility(View.INVISIBLE);
                }
                this.loadingView.setVisibility(View.GONE);
                this.loadingText.setVisibility(View.GONE);
            } else {
                noMoreText.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one comment or reply; the same holder class serves both layouts.
     */
    public class CommentViewHolder extends BaseViewHolder<CommentData> {

        public final TextView contentText;
        public final ImageView commentImage;
        public final View authorLikedView;
        public final ImageView avatarImage;
        public final View userStatusView;
        public final TextView nameText;
        public final TextView replyText;
        public final TextView likeCountText;
        public final TextView timeText;
        public final View zanGroup;    // zan_group
        public final View zanButton;  // zan_btn
        public final View authorTag;
        public final LottieAnimationView likeAnimation;
        @NonNull
        public final CommentActionView actionListener;

        /**
         * Set on each bind, so refreshLikeTask reads the comment the holder shows when the task
         * runs.
         */
        public CommentData comment;

        // Restores the like count text once the like animation has had time to play.
        public final Runnable refreshLikeTask = new Runnable() {
            @Override
            public void run() {
                if (CommentViewHolder.this.comment != null) {
                    likeCountText.setSelected(CommentViewHolder.this.comment.mIsLiked);
                    likeCountText.setText(formatCount(CommentViewHolder.this.comment.mLikeCount, "赞"));
                }
            }
        };

        public CommentViewHolder(@NonNull View itemView, @NonNull CommentActionView actionListener) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_img);
            userStatusView = itemView.findViewById(R.id.user_status);
            nameText = itemView.findViewById(R.id.name_tv);
            contentText = itemView.findViewById(R.id.content_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            replyText = itemView.findViewById(R.id.replay_tv);
            zanGroup = itemView.findViewById(R.id.zan_group);
            zanButton = itemView.findViewById(R.id.zan_btn);
            likeCountText = itemView.findViewById(R.id.zan_cnt_tv);
            authorLikedView = itemView.findViewById(R.id.author_liked_tv);
            commentImage = itemView.findViewById(R.id.comment_image_view);
            authorTag = itemView.findViewById(R.id.author);
            this.actionListener = actionListener;
            likeAnimation = itemView.findViewById(R.id.zan_animation_view);
            // A layout may lack the animation view, so the listener is attached only when the view
            // is found.
            if (likeAnimation != null) {
                likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        likeAnimation.setVisibility(View.GONE);
                        likeAnimation.setProgress(0.0f);
                        zanButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position, CommentData comment) {
            // The row is highlighted only if it is highlightComment by reference and either no
            // like time is set or less than 3000 ms have passed. Example: a like 1 s ago gives
            // diff 1000 and highlights, while 4 s ago gives 4000 and clears. diff > 0 also rejects
            // a lastLikeTime in the future.
            long diff = System.currentTimeMillis() - lastLikeTime;
            if (MomentCommentAdapter.this.highlightComment == comment && diff > 0 &&
                    (lastLikeTime == 0 || diff < 3000)) {
                itemView.setBackgroundColor(0x33C9CDD6);
            } else {
                // Reset explicitly because recycled rows keep their previous background.
                itemView.setBackgroundColor(0);
            }


            this.comment = comment;

            Glide.with(this.avatarImage)
                    .load(comment.mAvatar)
                    .into(this.avatarImage);

            if (!TextUtils.isEmpty(comment.mImageUrl)) {
                commentImage.setVisibility(View.VISIBLE);
                Glide.with(commentImage).load(comment.mImageUrl).centerCrop().into(commentImage);
                // Each bind replaces the listener, so it captures the current comment.
                commentImage.setOnClickListener(v -> onImageClick(comment, v));
            } else {
                commentImage.setVisibility(View.GONE);
            }

            userStatusView.setSelected(comment.mIsOnline);

            this.nameText.setText(comment.mUserName);
            // The author tag shows when the commenter's user id equals the moment poster's.
            this.authorTag.setVisibility(comment.mUserId == moment.mUserId ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(comment.mContent)) {
                // A reply aimed at the parent comment's own author shows plain content. A reply to
                // anyone else gets a 回复 prefix with the target's name. Example: parent by user 5
                // and reply to user 7 named A, so the text starts with 回复 A：.
                if (comment.mParentCommentData != null && !StringUtil.isBlank(comment.mReplyToUserName)) {
                    CommentData parent = comment.mParentCommentData;
                    if (parent != null && comment.mReplyToUserId == parent.mUserId) {
                        FaceManager.handlerEmojiText(this.contentText, comment.mContent, false, ViewUtil.dpToPx(18));
                    } else {
                        String reply = "回复 " + comment.mReplyToUserName + "：";
                        // The prefix goes to highlightFrom with the same color that toggleLike
                        // uses for the unliked count.
                        FaceManager.handlerEmojiText(this.contentText, StringUtil.highlightFrom(reply + comment.mContent, reply, 0xFF979DA8, Color.TRANSPARENT), false, ViewUtil.dpToPx(18));
                    }
                } else {
                    FaceManager.handlerEmojiText(this.contentText, comment.mContent, false, ViewUtil.dpToPx(18));
                }
                this.contentText.setVisibility(View.VISIBLE);
            } else {
                this.contentText.setVisibility(View.GONE);
            }

            this.timeText.setText(DateUtil.getRelativeTime(comment.mTime) + " " + StringUtil.nullToEmpty(comment.mRegion));
            this.authorLikedView.setVisibility(comment.mIsAuthorLiked ? View.VISIBLE : View.GONE);

            // The reply button and a tap on the content both open the reply flow for this comment.
            this.replyText.setOnClickListener(v -> onReplyClick(comment, v));
            this.contentText.setOnClickListener(v -> onContentClick(comment, v));
            this.contentText.setOnLongClickListener(v -> onContentLongClick(comment, v));

            // The like controls are wired by the adapter-level bindLikeButton, which owns the
            // shared likeAnimator and receives this holder's refresh task.
            MomentCommentAdapter.this.bindLikeButton(
                    this.zanGroup,
                    this.likeAnimation,
                    this.likeCountText,
                    this.zanButton,
                    MomentCommentAdapter.this.moment,
                    comment,
                    MomentCommentAdapter.this.presenter.getFragment(),
                    this,
                    MomentCommentAdapter.this.presenter.adapter,
                    authorLikedView,
                    refreshLikeTask);

            avatarImage.setOnClickListener(v -> onAvatarClick(comment, v));

            // A long press on the row and a long press on the content text both go to
            // onCommentLongClick.
            itemView.setOnLongClickListener(v -> onItemLongClick(comment, v));
        }

        /**
         * Image taps go through onCommentImageClick with the image URL as the extra argument.
         */
        public final void onImageClick(CommentData comment, View v) {
            actionListener.onCommentImageClick(getAbsoluteAdapterPosition(), comment, comment.mImageUrl);
        }


        public final void onReplyClick(CommentData comment, View v) {
            actionListener.onCommentReplyClick(getAbsoluteAdapterPosition(), comment);
        }

        public final void onContentClick(CommentData comment, View v) {
            actionListener.onCommentReplyClick(getAbsoluteAdapterPosition(), comment);
        }

        public final boolean onContentLongClick(CommentData comment, View v) {
            actionListener.onCommentLongClick(getAbsoluteAdapterPosition(), comment);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Avatar taps are routed to onCommentAvatarClick.
         */
        public final void onAvatarClick(CommentData comment, View v) {
            actionListener.onCommentAvatarClick(getAbsoluteAdapterPosition(), comment);
        }

        public final boolean onItemLongClick(CommentData comment, View v) {
            actionListener.onCommentLongClick(getAbsoluteAdapterPosition(), comment);
            return true;
        }

    }

    public static class ExpandViewHolder extends BaseViewHolder<CommentData> {
        public final TextView expandText;
        public final TextView expandTextSecond;
        @NonNull
        public final CommentActionView actionListener;

        public ExpandViewHolder(@NonNull View itemView, @NonNull CommentActionView actionListener) {
            super(itemView);
            this.expandText = itemView.findViewById(R.id.expand_tv);
            this.expandTextSecond = itemView.findViewById(R.id.expand_tv2);
            this.actionListener = actionListener;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position, CommentData comment) {
            // The row hides once every queued sub-comment is shown. Example: 5 queued with 0
            // expanded shows the count text with 5, with 2 expanded shows the generic text, and
            // with 5 expanded the row is GONE.
            if (comment.mExpandSubComments == null || comment.mExpandSubComments.size() <= comment.mExpandedCnt) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                if (comment.mExpandedCnt == 0) {
                    this.expandText.setText("展开 " + CollectionUtils.size(comment.mExpandSubComments) + " 条回复");
                    this.expandTextSecond.setText("展开 " + CollectionUtils.size(comment.mExpandSubComments) + " 条回复");
                } else {
                    this.expandText.setText("展开更多回复");
                    this.expandTextSecond.setText("展开更多回复");
                }
                // Only the first text view gets the click listener, though both carry the same
                // text.
                expandText.setOnClickListener(v -> onExpandClick(comment, v));
            }
        }

        /**
         * Expand taps are routed to onExpandRepliesClick.
         */
        private void onExpandClick(CommentData comment, View v) {
            actionListener.onExpandRepliesClick(getAbsoluteAdapterPosition(), comment);
        }
    }

    /**
     * Counts above 10000 are shown in units of 10000 with the 万 suffix: 20000 gives 2万, 25000
     * gives 2.5万, and 12345 gives 1.2万 through %.1f. Exactly 10000 is not above the threshold and
     * prints as 10000. Zero or negative counts return defaultText.
     */
    public static String formatCount(int count, String defaultText) {
        if (count > 10000) {
            double rate = count / 10000.0;
            int cnt = (int) rate;
            // Whole multiples drop the decimal part.
            if (rate == cnt) {
                return cnt + "万";
            } else {
                return String.format("%.1f万", rate);
            }
        } else if (count > 0) {
            return String.valueOf(count);
        }
        return defaultText;
    }

    /**
     * Resets a comment's like controls to the model state on every bind. It then attaches
     * toggleLike with the two colors that the count text animates between.
     */
    public void bindLikeButton(View zanGroup, LottieAnimationView likeAnimation, TextView likeCountText,
                               View zanButton, MomentData moment, CommentData comment, BaseFragment fragment,
                               RecyclerView.ViewHolder holder,
                               RecyclerView.Adapter commentAdapter,
                               View authorLikedView,
                               Runnable refreshLikeTask) {
        // With an empty default, a comment with no likes shows no number.
        likeCountText.setText(formatCount(comment.mLikeCount, ""));
        likeCountText.setSelected(comment.mIsLiked);
        zanButton.setSelected(comment.mIsLiked);
        // Rebinding any row stops the shared color animation, which may target a TextView now
        // reused for another comment.
        if (likeAnimator != null && likeAnimator.isStarted()) {
            likeAnimator.cancel();
            likeAnimator = null;
        }

        // Restores the color state list, because toggleLike sets plain colors that would otherwise
        // stick after recycling.
        likeCountText.setTextColor(ContextCompat.getColorStateList(SocialApp.getAppContext(), R.color.zan_color));
        likeCountText.removeCallbacks(refreshLikeTask);
        zanGroup.setOnClickListener(v -> toggleLike(comment, likeCountText, 0xFF979DA8, zanButton, likeAnimation, 0xFFFF79A9, refreshLikeTask, holder, authorLikedView, v));
    }

    /**
     * Performs the optimistic toggle for a comment. color is the unliked text color and i the
     * liked one. Liking fades between them over 80 ms after a 120 ms delay and posts
     * refreshLikeTask at 200 ms. Unliking sets the unliked color and shows count minus one at
     * once.
     */
    public final void toggleLike(CommentData comment, TextView likeCountText, int color, View zanButton, LottieAnimationView likeAnimation, int i, Runnable refreshLikeTask, RecyclerView.ViewHolder holder, View authorLikedView, View v) {

        if (likeAnimator != null && likeAnimator.isStarted()) {
            likeAnimator.cancel();
            likeAnimator = null;
        }
        if (comment.mIsLiked) {
            likeCountText.setTextColor(color);
            zanButton.setVisibility(View.VISIBLE);
            likeAnimation.cancelAnimation();
            likeAnimation.setVisibility(View.GONE);
            likeAnimation.setProgress(0.0f);
            likeCountText.setText(formatCount(comment.mLikeCount - 1, ""));
        } else {
            zanButton.setVisibility(View.INVISIBLE);
            likeAnimation.setVisibility(View.VISIBLE);
            likeAnimation.setProgress(0.0f);
            likeAnimation.playAnimation();
            likeAnimator = ValueAnimator.ofArgb(color, i);
            likeAnimator.setDuration(80);
            likeAnimator.setStartDelay(120);
            likeAnimator.setInterpolator(new LinearInterpolator());
            likeAnimator.addUpdateListener(animation -> applyAnimatedColor(likeCountText, animation));
            likeAnimator.start();
        }

        // comment.mIsLiked still holds the old state, so the selection flips to its negation.
        zanButton.setSelected(!comment.mIsLiked);
        if (comment.mIsLiked) {
            likeCountText.setSelected(!comment.mIsLiked);
        } else {
            likeCountText.removeCallbacks(refreshLikeTask);
            likeCountText.postDelayed(refreshLikeTask, 200);
        }

        // The presenter gets the holder's position at tap time, not the position from bind.
        presenter.onCommentLikeClick(holder.getAbsoluteAdapterPosition(), comment);
        // Read after the presenter call, so it reflects whatever mIsAuthorLiked holds at that
        // point.
        if (authorLikedView != null) {
            authorLikedView.setVisibility(comment.mIsAuthorLiked ? View.VISIBLE : View.GONE);
        }
    }

    public static void applyAnimatedColor(TextView view, ValueAnimator animation) {
        // ofArgb produces Integer values, so the cast unboxes a packed color.
        int color = (int) animation.getAnimatedValue();
        view.setTextColor(color);
    }

    /**
     * Static accessors that expose two adapter fields to callers holding an adapter reference.
     */
    public static long getLastLikeTime(MomentCommentAdapter adapter) {
        return adapter.lastLikeTime;
    }

    public static boolean isShowNoMore(MomentCommentAdapter adapter) {
        return adapter.showNoMore;
    }
}
