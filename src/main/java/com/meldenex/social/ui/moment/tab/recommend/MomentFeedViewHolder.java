/*
 * Binds one feed card in the recommended moments list and adds an inline comment bar under it.
 * bind runs the base binding, shows relative time plus region, and routes long presses on the
 * card's parts to the shared more dialog. It then sets the comment bar to hidden, fully shown or
 * animating in, based on the moment's commentLayoutShowing flag and any locally posted comment.
 * Tapping the bar opens the moment's detail page on the local comment if there is one. Otherwise
 * it scrolls the list so the bar clears the keyboard, opens the comment composer, and restores the
 * scroll when the fragment resumes. A successful composer result writes the new comment and count
 * back into the same MomentData and asks the presenter's adapter to rebind this position.
 */
package com.meldenex.social.ui.moment.tab.recommend;

import adapter.HolderConfig;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.ActivityResultListener;
import app.base2.BaseActivity;

import app.base.MomentFullListener;
import app.base.MomentItemHolder;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.ui.moment.detail.PublishCommentActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

public class MomentFeedViewHolder extends MomentItemHolder {

    /**
     * Full height of the comment bar in pixels, computed once from 44dp; the expand animation runs
     * from 0 to this value and the shown state sets it directly.
     */
    public static final int COMMENT_LAYOUT_HEIGHT = ViewUtil.dpToPx(44);

    public View inputCommentTextGroup;
    public TextView inputCommentText;
    public ImageView avatarImg;
    /**
     * Observer that scrolls the list back after the composer closes; it is kept so a later tap can
     * remove the pending one before adding a new one.
     */
    public DefaultLifecycleObserver scrollObserver;
    /**
     * Running expand animation of the comment bar, held so bind can cancel it when this holder is
     * reused for another item.
     */
    public AnimatorSet commentAnimatorSet;

    public MomentFeedViewHolder(@NonNull PageLoadPresenter presenter, @NonNull View view,
            @NonNull MomentFullListener fullListener, @Nullable HolderConfig cardProvider, int cardType) {
        super(presenter, view, fullListener, cardProvider, cardType, ViewUtil.dpToPx(40));
        int screenWidth = ViewUtil.getScreenWidth(SocialApp.a());
        // Caps the name and school labels relative to screen width; with a 1080px screen at
        // density 3 the name gets 1080 - 768 = 312px. A non-positive result on a very narrow
        // screen leaves the layout's own width untouched.
        int val = screenWidth - ViewUtil.dpToPx(256);
        if (val > 0) {
            userCard.nameView.setMaxWidth(val);
        }
        val = screenWidth - ViewUtil.dpToPx(194);
        if (val > 0) {
            userCard.schoolView.setMaxWidth(val);
        }
        inputCommentText = view.findViewById(R.id.inputCommentText);
        inputCommentTextGroup = view.findViewById(R.id.inputCommentTextGroup);
        avatarImg = view.findViewById(R.id.avatarImg);
    }

    @Override
    public void bind(int position, MomentData data) {
        super.bind(position, data);

        // The time line reads relative time, a space and the region, with a missing region shown
        // as empty text.
        if (timeTv != null) {
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(DateUtil.getRelativeTime(data.mTime) + " " + StringUtil.nullToEmpty(data.getRegion()));
        }
        if (moreBtn != null) {
            moreBtn.setVisibility(View.GONE);
        }
        // Each long-press listener below opens the same more dialog, and views the layout lacks
        // are skipped by the null checks.
        view.setOnLongClickListener(v -> onItemLongClick(data, v));
        if (userCard.avatarImg != null) {
            userCard.avatarImg.setOnLongClickListener(v -> onHeaderLongClick(data, v));
        }
        if (commentGroup != null) {
            commentGroup.setOnLongClickListener(v -> onFooterLongClick(data, v));
        }
        if (likeGroup != null) {
            likeGroup.setOnLongClickListener(v -> onActionLongClick(data, v));
        }
        if (imageGrid.imageLayout != null) {
            imageGrid.imageLayout.setOnLongClickListener(v -> onMediaLongClick(data, v));
        }
        if (contentTv != null) {
            contentTv.setOnLongClickListener(v -> onTextLongClick(data, v));
        }
        if (imageGrid.inflatedView != null) {
            imageGrid.inflatedView.setOnLongClickListener(v -> onImageLongClick(data, v));
        }
        if (topicGroup != null) {
            topicGroup.setOnLongClickListener(v -> onCardLongClick(data, v));
        }
        view.setOnLongClickListener(v -> onRootLongClick(data, v));

        // A holder can be rebound while the previous item's expand animation is still running;
        // cancelling first stops that animation from resizing the bar for the new item.
        if (commentAnimatorSet != null) {
            commentAnimatorSet.cancel();
            commentAnimatorSet = null;
        }

        if (inputCommentText != null) {
            // Clears text left over from a previous item; a local comment rewrites it further
            // down.
            inputCommentText.setText("");
            if (avatarImg != null) {
                Glide.with(avatarImg).load(CurrentUser.getAnimeAvatarUrl()).into(avatarImg);
            }
            // commentLayoutShowing: 0 hidden, 2 shown, any other value animates the layout in
            if (data.commentLayoutShowing != 2 && data.localNewComment == null) {
                // Reached only without a local comment: flag 0 hides the bar outright, and any
                // value other than 0 or 2 starts the expand.
                if (data.commentLayoutShowing == 0) {
                    inputCommentTextGroup.setVisibility(View.GONE);
                } else {
                    // Starts collapsed and transparent so the first frame grows from nothing
                    // rather than jumping from the layout's height.
                    ViewGroup.LayoutParams layoutParams = inputCommentTextGroup.getLayoutParams();
                    layoutParams.height = 0;
                    inputCommentTextGroup.setLayoutParams(layoutParams);
                    inputCommentTextGroup.setAlpha(0f);
                    inputCommentTextGroup.setVisibility(View.VISIBLE);

                    // Height and alpha animators share the 320 ms duration and run together; each
                    // height frame goes through onCommentHeightChanged.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, COMMENT_LAYOUT_HEIGHT);
                    valueAnimator.setDuration(320);
                    valueAnimator.addUpdateListener(animation -> onCommentHeightChanged(animation));

                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inputCommentTextGroup, "alpha", 0f, 1f);
                    objectAnimator.setDuration(320);

                    commentAnimatorSet = new AnimatorSet();
                    commentAnimatorSet.playTogether(valueAnimator, objectAnimator);
                    commentAnimatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            // Marks the moment as shown so later binds, such as after scrolling
                            // away and back, take the direct shown branch instead of replaying the
                            // animation.
                            data.commentLayoutShowing = 2;
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {

                        }
                    });
                    commentAnimatorSet.start();
                }
            } else {
                // Shows the local comment with emoji rendered at 16dp, appending a fixed marker
                // string when the comment carries an image URL; a blank URL adds nothing.
                if (data.localNewComment != null) {
                    FaceManager.handlerEmojiText(inputCommentText, StringUtil.nullToEmpty(data.localNewComment.mContent)
                                    + (StringUtil.isBlank(data.localNewComment.mImageUrl) ? "" : "[图片]"),
                            false, ViewUtil.dpToPx(16));
                }
                // The shown state sets full alpha and height explicitly, because a reused view may
                // still carry values from a collapsed or mid-animation bind.
                inputCommentTextGroup.setVisibility(View.VISIBLE);
                inputCommentTextGroup.setAlpha(1f);
                ViewGroup.LayoutParams layoutParams = inputCommentTextGroup.getLayoutParams();
                layoutParams.height = COMMENT_LAYOUT_HEIGHT;
                inputCommentTextGroup.setLayoutParams(layoutParams);
            }

            ClickUtils.setDebouncedClickListener(inputCommentTextGroup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing when the presenter has no host activity.
                    BaseActivity activity = presenter.getHost();
                    if (activity == null) {
                        return;
                    }
                    // With a comment already posted from this card, the tap opens the detail page
                    // on that comment by its id and parent id, without raising the keyboard,
                    // instead of opening the composer again.
                    if (data.localNewComment != null) {
                        Intent intent = new Intent(activity, MomentDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("USER_ID", data.mUserId);
                        intent.putExtra("MOMENT", data);
                        intent.putExtra("SHOW_KEYBOARD", false);
                        intent.putExtra("COMMENT_ID", data.localNewComment.mCommentId);
                        intent.putExtra("PARENT_COMMENT_ID", data.localNewComment.mParentCommentId);
                        activity.startActivity(intent);
                        return;
                    }

                    RecyclerView recyclerView = presenter.findRecyclerView(
                            presenter.getFragment().getView());
                    if (recyclerView != null) {
                        int[] location = new int[2];
                        inputCommentTextGroup.getLocationOnScreen(location);
                        // yPos is the bar's bottom edge in screen coordinates.
                        int yPos = location[1] + inputCommentTextGroup.getHeight();

                        int screenHeight = ViewUtil.getScreenHeight(activity);
                        int keyboardH = KeyboardUtil.defaultHeight;

                        // Scrolls only when that edge would sit under the keyboard's default
                        // height; for a 2000px screen, an 800px keyboard and an edge at 1500, the
                        // list moves 1500 - 1200 = 300px.
                        if (yPos > screenHeight - keyboardH) {
                            int scrollDist = yPos - (screenHeight - keyboardH);
                            recyclerView.smoothScrollBy(0, scrollDist);
                            // Drops any earlier pending restore so only the latest scroll is
                            // undone.
                            if (scrollObserver != null) {
                                presenter.getFragment().getLifecycle().removeObserver(scrollObserver);
                            }
                            scrollObserver = new DefaultLifecycleObserver() {
                                // Adding an observer to a lifecycle that is already resumed
                                // delivers onResume at once; this flag skips that catch-up call so
                                // the restore runs on the resume after the composer closes.
                                boolean firstResume = true;

                                @Override
                                public void onResume(@NonNull LifecycleOwner owner) {
                                    if (firstResume) {
                                        firstResume = false;
                                        return;
                                    }
                                    // Removes itself so the list is scrolled back once, by the
                                    // same distance it was moved.
                                    presenter.getFragment().getLifecycle().removeObserver(this);
                                    recyclerView.smoothScrollBy(0, -scrollDist);
                                }
                            };
                            presenter.getFragment().getLifecycle().addObserver(scrollObserver);
                        }
                    }

                    // The composer receives the whole moment and the fragment's screen name.
                    Intent intent = new Intent(activity, PublishCommentActivity.class);
                    intent.putExtra("MOMENT", data);
                    intent.putExtra("PAGE_NAME", presenter.getFragment().getScreenName());
                    activity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
                            // Only an OK result carrying a moment is applied, and only when its id
                            // matches this card's moment; any other result leaves this data alone.
                            if (resultCode == Activity.RESULT_OK && resultData != null && resultData.hasExtra("MOMENT")) {
                                MomentData momentData = resultData.getParcelableExtra("MOMENT");
                                if (momentData != null && data.mMomentId == momentData.mMomentId) {
                                    // The count becomes the returned count plus one, so a returned
                                    // count of 4 shows as 5.
                                    data.mCommentCnt = momentData.mCommentCnt + 1;
                                    CommentData commentData = resultData.getParcelableExtra("COMMENT");
                                    if (commentData != null) {
                                        // Storing the returned comment makes the next bind show it
                                        // in the bar and send later taps to the detail page.
                                        data.localNewComment = commentData;
                                    }
                                    // The position is read when the result arrives, not when the
                                    // tap happened, and the rebind shows the new count and
                                    // comment.
                                    presenter.getAdapter().notifyItemChanged(getAbsoluteAdapterPosition());
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies each animated height to the bar; setLayoutParams is called so the changed height is
     * laid out again.
     */
    public final void onCommentHeightChanged(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams1 = inputCommentTextGroup.getLayoutParams();
        layoutParams1.height = value;
        inputCommentTextGroup.setLayoutParams(layoutParams1);
    }

    /**
     * Each long-press handler shows the more dialog for the item's current adapter position and
     * returns true to consume the press, so no click follows it.
     */
    public final boolean onItemLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onHeaderLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onFooterLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onActionLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onMediaLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onTextLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onImageLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onCardLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }

    public final boolean onRootLongClick(MomentData data, View v) {
        showMoreDialog(getAbsoluteAdapterPosition(), data);
        return true;
    }
}
