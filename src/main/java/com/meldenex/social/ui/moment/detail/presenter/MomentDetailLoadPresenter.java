/*
 * Runs the moment detail screen: it reads the moment, the author's profile and an optional target
 * comment from the host activity's extras, then builds the comment adapter and loads the comment
 * list. The order matters: onCreate sets moment and userInfo, and setRootView finds the views.
 * setRootView then loads the profile if it is missing, creates the adapter and only then fetches
 * comments, because every later callback edits the adapter's rows in place. Row 0 of the adapter
 * is a null placeholder, followed by top-level comments, each with at most one visible reply and
 * an expand row holding the rest. The presenter also answers the adapter's clicks and animates the
 * moment like button, undoing the optimistic like state when the request fails.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.DefaultCallWithLoading;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.DislikeRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.CommentListResponse;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.ui.album.ImagesPreviewActivity;
import com.meldenex.social.ui.moment.CommentReportActivity;
import com.meldenex.social.ui.moment.MomentReportActivity;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.NetErrorUtil;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventTracker;
import animation.NoChangeItemAnimator;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.moment.detail2.CommentAdapterListener;
import app.moment.detail2.MomentCommentAdapter;
import app.moment.detail.CommentActionView;
import app.moment.detail.MomentDetailFragment;
import app.base.MomentHelper;
import app.viewmodel.RecommendProfileViewModel;

/**
 * Implements CommentActionView so the adapter's CommentAdapterListener can route row clicks here.
 * Fields are public because DeleteCommentCallback reads and edits adapter, moment and
 * commentCountView directly.
 */
public class MomentDetailLoadPresenter extends MomentDetailBasePresenter implements CommentActionView {
    /**
     * Maximum number of hidden replies revealed by one tap on an expand row; see
     * onExpandRepliesClick.
     */
    public static final int EXPAND_LIMIT = 5;
    public RecyclerView recyclerView;
    public MomentCommentAdapter adapter;
    public RecommendProfileViewModel profileViewModel;
    /**
     * Footer state shared with the adapter. It becomes NO_MORE_DATA after any successful load,
     * after which loadComments returns at once.
     */
    public ELoadingStatus loadStatus = ELoadingStatus.NORMAL;
    /**
     * Set just before the comment request and cleared in both callbacks, so a second call cannot
     * start a parallel request.
     */
    public boolean loadingComments;
    /**
     * Starts from the USER_ID extra, but onCreate replaces it with the moment's author id.
     */
    public long userId;
    public TextView commentCountView;
    public TextView likeCountView;
    public ImageView likeButton;
    public LottieAnimationView likeAnimationView;
    /**
     * Kept so a later tap or a failed like can cancel the colour animation still running.
     */
    public ValueAnimator colorAnimator;
    public LinearLayoutManager layoutManager;
    public EditText inputEditText;
    /**
     * Its mCommentCnt, mLikeCount and mIsLiked are changed locally as comments and likes succeed,
     * so labels are redrawn from it.
     */
    public MomentData moment;
    public UserProfile userInfo;
    public View commentGroup;
    // 刷新点赞数和点赞状态
    public final Runnable refreshLikeRunnable = new Runnable() {
        @Override
        public void run() {
            if (moment != null && likeCountView != null) {
                likeCountView.setSelected(moment.mIsLiked);
                likeCountView.setText(MomentCommentAdapter.formatCount(moment.mLikeCount, "赞"));
            }
        }
    };

    public MomentDetailLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onMoreClick(View v) {showMomentMoreDialog(0, null);}

    private void onCommentCountClick(View v) {onCommentClick(0, null);}

    private void onChatClick(View v) {updateSharedData();}

    /**
     * 加载首页评论数据
     */
    private void loadComments() {
        // The whole list comes from one request, so after a success the NO_MORE_DATA state stops
        // every later call, while LOAD_FAILED still allows a retry.
        if (loadingComments || loadStatus == ELoadingStatus.NO_MORE_DATA) {
            return;
        }
        // Clears a previous LOAD_FAILED so the adapter footer leaves its failed state during the
        // retry.
        loadStatus = ELoadingStatus.NORMAL;
        adapter.setLoadingStatus(loadStatus);
        loadingComments = true;
        // Bound to the fragment lifecycle. Both callbacks call dismissLoading, which closes the
        // loading shown in setRootView.
        new CallWithLoading<>(ApiClient.getMomentService().getCommentList(new MomentIdRequest(moment.mMomentId)), null)
                .enqueue(fragment.getLifecycle(), new ResultCallback<CommentListResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                NetErrorUtil.showErrorRes(t, R.string.social_load_data_failed);
                loadingComments = false;
                loadStatus = ELoadingStatus.LOAD_FAILED;
                adapter.setLoadingStatus(loadStatus);
                dismissLoading();
            }

            @Override
            public void onSuccess(@NonNull CommentListResponse data) {
                loadingComments = false;
                commentGroup.setVisibility(View.VISIBLE);
                dismissLoading();
                loadStatus = ELoadingStatus.NO_MORE_DATA;
                adapter.setLoadingStatus(loadStatus);
                ArrayList<CommentData> items = new ArrayList<>();
                // Row 0 is a null placeholder, so comment rows start at index 1. That is why the
                // search loops here and in onNewComment begin at 1, and why onNewComment refreshes
                // row 0 when the count changes.
                items.add(null);
                // Both extras are 0 unless the screen was opened at a specific comment. For a
                // reply, PARENT_COMMENT_ID is the id of its top-level comment.
                long commentId = ActivityExtras.getLongExtra(getHost(), "COMMENT_ID", 0L);
                long parentCommentId = ActivityExtras.getLongExtra(getHost(), "PARENT_COMMENT_ID", 0L);
                if (CollectionUtils.isNotEmpty(data.getData())) {
                    for (CommentData comment : data.getData()) {
                        items.add(comment);
                        if (comment.mSubComments != null) {
                            // 处理跳转的二级评论，将目标二级评论前移
                            if (parentCommentId != 0 && parentCommentId == comment.mCommentId) {
                                for (int i = 0; i < comment.mSubComments.size(); i++) {
                                    CommentData subComment = comment.mSubComments.get(i);
                                    if (subComment.mCommentId == commentId) {
                                        if (i != 0) {
                                            comment.mSubComments.remove(i);
                                            comment.mSubComments.add(0, subComment);
                                        }
                                        break;
                                    }
                                }
                            }
                            // 处理二级评论数据
                            List<CommentData> tmp = new ArrayList<>();
                            // Every reply gets a back link to its parent, which
                            // DeleteCommentCallback and onNewComment depend on. Only the first
                            // reply becomes a row. The rest go into a new CommentData whose
                            // mExpandSubComments holds them, added right after as the expand row.
                            // For example, a comment with 4 replies yields rows parent, reply 1,
                            // expand(3).
                            for (int i = 0; i < comment.mSubComments.size(); i++) {
                                CommentData subComment = comment.mSubComments.get(i);
                                subComment.mParentCommentData = comment;
                                // 二级评论至多展示一条，多余的展示在展开里
                                if (i < 1) {
                                    items.add(subComment);
                                }
                                else {
                                    tmp.add(subComment);
                                }
                            }
                            if (!tmp.isEmpty()) {
                                CommentData expand = new CommentData();
                                expand.mExpandSubComments = tmp;
                                expand.mParentCommentData = comment;
                                items.add(expand);
                            }
                        }
                    }
                }
                adapter.setData(items);
                boolean showKeyboard = ActivityExtras.getBooleanExtra(getHost(), "SHOW_KEYBOARD", false);
                // Searches the flattened rows, replies included, for the target comment. When
                // found, it is highlighted, scrolled to after 200 ms and un-highlighted after 3 s.
                // If SHOW_KEYBOARD was set, it becomes the reply target. The return skips the
                // plain keyboard focus below.
                if (commentId != 0) {
                    for (int i = 1; i < items.size(); i++) {
                        CommentData comment = items.get(i);
                        if (comment.mCommentId == commentId) {
                            adapter.highlightComment = comment;
                            adapter.notifyItemChanged(i);
                            final int finalI = i;
                            // Looks the comment up again at that point instead of reusing i,
                            // because rows may be inserted or deleted during those 3 s.
                            inputEditText.postDelayed(() -> highlightComment(comment), 3000);
                            inputEditText.postDelayed(() -> scrollTo(finalI), 200);
                            if (showKeyboard) {
                                viewModel.getReplyTargetLive().postValue(comment);
                            }
                            return;
                        }
                    }
                }

                // Used only when there is no target comment: focuses the input 500 ms later if
                // SHOW_KEYBOARD was requested.
                inputEditText.postDelayed(() -> focusInputIfNeeded(showKeyboard), 500);
            }

            public final void focusInputIfNeeded(boolean showKeyboard) {
                // The call runs 500 ms late, so it first checks that the fragment is still
                // resumed.
                if (showKeyboard && fragment.isResumed()) {
                    KeyboardUtil.showKeyboard(fragment.requireContext(), inputEditText);
                }
            }

            public final void scrollTo(int i) {
                recyclerView.scrollToPosition(i);
            }

            public final void highlightComment(CommentData comment) {
                int index = adapter.getItems().indexOf(comment);
                // If the comment was removed in the meantime, indexOf gives -1 and nothing is
                // redrawn.
                if (index >= 0) {
                    adapter.highlightComment = null;
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(long userId) {
        // The viewer's own profile comes through ProfileLoadHelper, possibly from cache; other
        // users' profiles come from the user service. In both paths a failure shows an error and
        // closes the host activity.
        if (CurrentUser.isCurrentUser(userId)) {
            ProfileLoadHelper.getInstance().loadSilent(false, true, fragment.getLifecycle(),
                    new DataLoadHelper.LoadCallback<UserProfile>() {
                        @Override
                        public void onFailure(@NonNull Throwable t) {
                            NetErrorUtil.showErrorRes(t, R.string.social_load_data_failed);
                            fragment.finishHostActivity();
                        }

                        @Override
                        public void onSuccess(@NonNull UserProfile data, boolean isFromCache) {
                            // The callback carries isFromCache and can report more than once, so
                            // the null check keeps the adapter build and comment load to one run.
                            if (adapter == null) {
                                // adapter还未初始化
                                userInfo = data;
                                initAdapter();
                                loadComments();
                            }
                        }

                        @Override
                        public void onCancel() {
                            LoadCallbackUtils.attach(this);
                        }
                    });
        }
        else {
            new CallWithLoading<>(ApiClient.getUserService().getUserProfile(new UserPageRequest2(userId)), null)
                    .enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                @Override
                public void onSuccess(@NonNull ProfileUserResponse data) {
                    if (adapter == null) {
                        // adapter还未初始化
                        userInfo = data.getData();
                        initAdapter();
                        loadComments();
                    }
                }

                @Override
                public void onError(@NonNull Throwable t) {
                    NetErrorUtil.showErrorRes(t, R.string.social_load_data_failed);
                    fragment.finishHostActivity();
                }
            });
        }
    }

    /**
     * setValue must run on the main thread and updates the profile at once, while the moment is
     * posted and delivered on a later main-loop pass.
     */
    public final void updateSharedData() {
        profileViewModel.getProfileLiveData().setValue(userInfo);
        profileViewModel.momentDataList.postValue(moment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the activity, so every fragment of that activity gets the same view model
        // instance.
        profileViewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);

        // Comments published through the shared view model's comment events are merged into the
        // list by onNewComment.
        viewModel.getCommentEvents().observe(fragment, this::onNewComment);
        userInfo = ActivityExtras.getParcelableExtra(getHost(), "USER_INFO", null);
        moment = ActivityExtras.getParcelableExtra(getHost(), "MOMENT", null);
        userId = ActivityExtras.getLongExtra(getHost(), "USER_ID", 0L);
        if (moment == null) {
            fragment.finishHostActivity();
        }
        userId = moment.mUserId;
        // A USER_INFO profile belonging to someone other than the moment's author is dropped, so
        // setRootView loads the author's profile instead.
        if (userInfo != null && userInfo.mId != userId) {
            userInfo = null;
        }
    }

    /**
     * A comment with mReplyToCommentId 0 is top-level and goes in at row 1, right under the
     * placeholder. A reply is matched to its parent row by mParentCommentId, prepended to the
     * parent's mSubComments and inserted just below the parent. In both cases the moment's count
     * rises by one, and row 0 and the count label are redrawn.
     */
    public final void onNewComment(CommentData commentData) {
        if (commentData == null) {
            return;
        }
        List<CommentData> list = adapter.getItems();
        if (commentData.mReplyToCommentId == 0) {
            // 一级评论
            if (!list.isEmpty()) {
                adapter.insertComment(1, commentData);
                recyclerView.scrollToPosition(1);
            }
        }
        else {
            // Starts at 1 because row 0 is null.
            for (int i = 1; i < list.size(); i++) {
                CommentData c = list.get(i);
                if (c.mCommentId == commentData.mParentCommentId) {
                    commentData.mParentCommentData = c;
                    if (c.mSubComments == null) {
                        c.mSubComments = new ArrayList<>();
                        c.mSubComments.add(commentData);
                    }
                    else {
                        c.mSubComments.add(0, commentData);
                    }
                    adapter.insertComment(i + 1, commentData);
                    recyclerView.scrollToPosition(i + 1);
                }
            }
        }
        moment.mCommentCnt++;
        adapter.notifyItemChanged(0);
        commentCountView.setText(MomentCommentAdapter.formatCount(moment.mCommentCnt, "首评"));
    }

    public MomentDetailFragment getFragment() {
        return (MomentDetailFragment) fragment;
    }

    /**
     * Builds the adapter only on the first call; later calls only post the profile again. The
     * adapter starts with just the null row 0 until loadComments replaces the data. The scroll
     * listener set here feeds setAdapterLoading.
     */
    public void initAdapter() {
        viewModel.getUserData().postValue(userInfo);
        if (adapter == null) {
            adapter = new MomentCommentAdapter(this, userInfo, moment);
            MomentHelper.setupScrollListener(recyclerView, this::setAdapterLoading);
            adapter.setItemListener(new CommentAdapterListener(this));
            ArrayList<CommentData> emptyList = new ArrayList<>();
            emptyList.add(null);
            adapter.setData(emptyList);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onImageClick(int position, MomentData item, String imgUrl, int imgIndex) {
        ImagesPreviewActivity.startPreview(fragment.requireActivity(), item, imgIndex, true);
    }

    /**
     * Logs comment_click when there is no item, or comment_reply_click for a specific comment. If
     * the first visible row is past 0, the item becomes the reply target; otherwise the list only
     * scrolls to position.
     */
    public void onCommentClick(int position, CommentData item) {
        if (item == null) {
            EventTracker.trackPageWithVarargs(getHost(), "comment_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId);
        }
        else {
            EventTracker.trackPageWithVarargs(getHost(), "comment_reply_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId, "comment_id", item.mCommentId);
        }
        if (layoutManager.findFirstVisibleItemPosition() >= 1) {
            viewModel.getReplyTargetLive().setValue(item);
        }
        else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onCommentImageClick(int position, CommentData item, String imageUrl) {
        ImagePreviewActivity.startWithSaveOption(fragment.requireActivity(), imageUrl, true);
    }

    @Override
    public void onExpandRepliesClick(int position, CommentData item) {
        if (item != null && item.mExpandSubComments != null) {
            // Reveals up to EXPAND_LIMIT more replies per tap. With 12 hidden replies: tap 1 gives
            // min(12, 5) = 5, so mExpandedCnt becomes 5 and replies 0–4 are inserted; tap 2
            // inserts 5–9; tap 3 gives min(2, 5) = 2 and mExpandedCnt becomes 12.
            int remainCount = Math.min(item.mExpandSubComments.size() - item.mExpandedCnt, EXPAND_LIMIT);
            if (remainCount > 0) {
                item.mExpandedCnt += remainCount;
                // When nothing stays hidden after this slice, the last slice goes to
                // replaceComments at the expand row's position instead of being inserted before
                // it.
                if (item.mExpandSubComments.size() <= item.mExpandedCnt) {
                    adapter.replaceComments(
                            position,
                            item.mExpandSubComments.subList(
                                    item.mExpandedCnt - remainCount,
                                    item.mExpandedCnt
                            )
                    );
                }
                else {
                    adapter.insertComments(
                            position,
                            item.mExpandSubComments.subList(
                                    item.mExpandedCnt - remainCount,
                                    item.mExpandedCnt
                            )
                    );
                    // The inserted rows push the expand row down by remainCount, so that row is
                    // redrawn to reflect its new expanded count.
                    adapter.notifyItemChanged(position + remainCount);
                }
            }
        }
    }

    @Override
    public void showMomentMoreDialog(int position, CommentData item) {
        // Bottom sheet offering report, dislike and cancel; each handler dismisses the dialog
        // itself.
        Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(fragment.requireActivity(), R.layout.moment_report_dialog);
        dialog.setCanceledOnTouchOutside(true);

        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.report_btn), v -> reportMoment(dialog, v));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.unlikeBtn), v -> unlikeMoment(dialog, v));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), v -> dismissDialogCancel(dialog, v));
    }

    @Override
    public void onCommentLikeClick(int position, CommentData data) {
        if (data != null) {
            // Local state changes only after the server succeeds, so a failed request leaves the
            // row as it was. The same callback serves like and unlike: it flips mIsLiked and moves
            // mLikeCount by one in the matching direction. When the viewer wrote the moment, it
            // copies the flag into mIsAuthorLiked.
            ResultCallback<BaseResponse> callback = new ResultCallback<BaseResponse>() {
                @Override
                public void onSuccess(@NonNull BaseResponse response) {
                    data.mIsLiked = !data.mIsLiked;
                    data.mLikeCount += data.mIsLiked ? 1 : -1;
                    // 当前用户是作者时，同样要更新作者点赞字段
                    if (CurrentUser.isCurrentUser(moment.mUserId)) {
                        data.mIsAuthorLiked = data.mIsLiked;
                    }
                    adapter.notifyItemChanged(position);
                    returnMomentResult();
                }

                @Override
                public void onError(@NonNull Throwable t) {
                    NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
                }
            };
            // The comment's state before the tap chooses the request: a liked comment sends
            // unlikeComment, any other sends likeComment.
            if (data.mIsLiked) {
                EventTracker.trackPageWithVarargs(getHost(), "comment_cancel_like_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId, "comment_id", data.mCommentId);
                new DefaultCallWithLoading<>(
                        ApiClient.getMomentService().unlikeComment(new CommentIdRequest(data.mCommentId)),
                        fragment.getChildFragmentManager(),
                        false
                ).showProgress().enqueue(fragment.getLifecycle(), callback);
            }
            else {
                EventTracker.trackPageWithVarargs(getHost(), "comment_like_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId, "comment_id", data.mCommentId);
                new DefaultCallWithLoading<>(
                        ApiClient.getMomentService().likeComment(new CommentIdRequest(data.mCommentId)),
                        fragment.getChildFragmentManager(),
                        false
                ).showProgress().enqueue(fragment.getLifecycle(), callback);
            }
        }
    }

    @Override
    public void onCommentLongClick(int position, CommentData item) {
        Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(fragment.requireActivity(), R.layout.moment_comment_report_delete_dialog);
        dialog.setCanceledOnTouchOutside(true);

        // The comment's writer sees delete but not report. The moment's author sees both on other
        // people's comments. Anyone else sees only report.
        if (CurrentUser.isCurrentUser(item.mUserId)) {
            dialog.findViewById(R.id.report_btn).setVisibility(View.GONE);
        }
        else if (!CurrentUser.isCurrentUser(moment.mUserId)) {
            dialog.findViewById(R.id.delete_btn).setVisibility(View.GONE);
        }
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.delete_btn), v -> deleteComment(item, position, dialog, v));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.report_btn), v -> reportComment(item, dialog, v));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), v -> dismissDialog(dialog, v));
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void dismissDialogCancel(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Called through the scroll listener set in initAdapter; passes the flag on as the adapter's
     * setShowNoMore.
     */
    public final void setAdapterLoading(boolean loading) {
        adapter.setShowNoMore(loading);
    }

    /**
     * A click on a null row triggers loadComments, which acts only while no load is running and
     * the list has not been fully loaded.
     */
    public final void onItemClick(View view, int position, CommentData data) {
        if (data == null) {
            loadComments();
        }
    }

    /**
     * Closes the dialog at once. The row changes happen later in DeleteCommentCallback, which uses
     * pos as the row index of data.
     */
    public final void deleteComment(CommentData data, int pos, Dialog dialog, View v) {
        new CallWithLoading<>(ApiClient.getMomentService().deleteComment(new CommentIdRequest(data.mCommentId)),
                fragment.getChildFragmentManager(), false)
                .enqueue(fragment.getLifecycle(), new DeleteCommentCallback(this, data, pos));
        dialog.dismiss();
    }

    /**
     * Passes the comment's user, moment and comment ids to the report screen. When there is no
     * host activity, only the dialog closes.
     */
    public final void reportComment(CommentData data, Dialog dialog, View v) {
        Activity context = getHost();
        if (context != null) {
            Intent reportIntent = new Intent(context, CommentReportActivity.class);
            reportIntent.putExtra("USER_ID", data.mUserId);
            reportIntent.putExtra("MOMENT_ID", data.mMomentId);
            reportIntent.putExtra("COMMENT_ID", data.mCommentId);
            context.startActivity(reportIntent);
        }
        dialog.dismiss();
    }

    public final void reportMoment(Dialog dialog, View v) {
        Activity context = getHost();
        if (context != null) {
            Intent intent = new Intent(context, MomentReportActivity.class);
            intent.putExtra("USER_ID", moment.mUserId);
            intent.putExtra("MOMENT_ID", moment.mMomentId);
            context.startActivity(intent);
        }
        dialog.dismiss();
    }

    @Override
    public void onCommentAvatarClick(int position, CommentData item) {
        // The loaded profile is attached only when it belongs to the tapped user.
        BaseActivity context = getHost();
        if (context != null) {
            Intent intent = MomentHelper.createOtherMomentIntent(context, item.mUserId, moment);
            UserProfile userProfile = this.userInfo;
            if (userProfile != null && userProfile.mId == item.mUserId) {
                intent.putExtra("USER_INFO", userProfile);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Sends a dislike for the whole moment. UnlikeMomentCallback only shows a message, and the
     * list is not changed here.
     */
    public final void unlikeMoment(Dialog dialog, View v) {
        Activity context = getHost();
        if (context != null) {
            DislikeRequest request = new DislikeRequest(moment.mUserId, moment.mMomentId);
            new CallWithLoading<>(ApiClient.getMomentService().dislikeMoment(request), fragment.getChildFragmentManager())
                    .enqueue(fragment.getLifecycle(), new UnlikeMomentCallback(this));
        }
        dialog.dismiss();
    }

    @Override
    public void onCommentReplyClick(int position, CommentData item) {
        if (item == null) {
            EventTracker.trackPageWithVarargs(getHost(), "comment_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId);
        }
        else {
            EventTracker.trackPageWithVarargs(getHost(), "comment_reply_click", "candidate_user_id", moment.mUserId, "moment_id", moment.mMomentId, "comment_id", item.mCommentId);
        }
        // The scroll is posted 200 ms later on the list, after the reply target has been set on
        // the view model.
        recyclerView.postDelayed(() -> scrollToPosition(position), 200);
        viewModel.getReplyTargetLive().setValue(item);
    }

    public final void scrollToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        commentGroup = rootView.findViewById(R.id.comment_group);
        inputEditText = rootView.findViewById(R.id.input_edit_text);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Kept in a field because onCommentClick asks it for the first visible row.
        layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        if (moment != null) {
            viewModel.getMomentData().postValue(moment);
        }
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.moreBtn), this::onMoreClick);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.comment_cnt_group), this::onCommentCountClick);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.chat_group), this::onChatClick);

        // Closed by dismissLoading in either loadComments callback; if the profile load fails, the
        // activity closes instead.
        showLoading();
        if (userInfo == null) {
            // 未获取到用户信息，先获取用户信息
            // 再创建adapter
            // 再加载数据
            loadUserInfo(userId);
        }
        else {
            // 获取到用户信息，再创建adapter
            // 再加载数据
            userId = userInfo.mId;
            initAdapter();
            loadComments();
        }

        commentCountView = rootView.findViewById(R.id.commentCntTv);
        commentCountView.setText(MomentCommentAdapter.formatCount(moment.mCommentCnt, "首评"));

        likeCountView = commentGroup.findViewById(R.id.zan_cnt_tv);
        likeButton = commentGroup.findViewById(R.id.zan_btn);
        likeAnimationView = commentGroup.findViewById(R.id.zan_animation_view);
        // When the Lottie like animation ends, it is hidden and rewound, and the static button is
        // shown again.
        likeAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                likeAnimationView.setVisibility(View.GONE);
                likeAnimationView.setProgress(0);
                likeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        likeCountView.setText(MomentCommentAdapter.formatCount(moment.mLikeCount, "赞"));
        likeCountView.setSelected(moment.mIsLiked);
        likeButton.setSelected(moment.mIsLiked);
        ClickUtils.setDebouncedClickListener(commentGroup.findViewById(R.id.like_group), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UI changes optimistically, before the request, based on the state before the
                // tap. Unliking shows the static button, stops the animation and shows the count
                // minus one at once. For example, liked at 10, the label shows 9. Liking hides the
                // button and plays the Lottie animation, and its count is redrawn when the colour
                // animation ends.
                if (moment.mIsLiked) {
                    likeButton.setVisibility(View.VISIBLE);
                    likeAnimationView.cancelAnimation();
                    likeAnimationView.setVisibility(View.GONE);
                    likeAnimationView.setProgress(0);
                    likeCountView.setText(MomentCommentAdapter.formatCount(moment.mLikeCount - 1, "赞"));
                }
                else {
                    likeButton.setVisibility(View.INVISIBLE);
                    likeAnimationView.setVisibility(View.VISIBLE);
                    likeAnimationView.setProgress(0);
                    likeAnimationView.playAnimation();
                }
                likeButton.setSelected(!moment.mIsLiked);
                // Cancels a colour animation left from an earlier tap so two animators never set
                // the text colour at once.
                if (colorAnimator != null && colorAnimator.isStarted()) {
                    colorAnimator.cancel();
                    colorAnimator = null;
                }
                if (moment.mIsLiked) {
                    // 取消赞
                    likeCountView.setTextColor(0xFF414752);
                    likeCountView.setSelected(!moment.mIsLiked);
                }
                else {
                    // Fades the label from the unliked colour to the liked colour over 80 ms after
                    // a 120 ms delay. When it ends, the label's selected state and count are read
                    // again from moment.
                    colorAnimator = ValueAnimator.ofArgb(0xFF414752, 0xFFFF79A9);
                    colorAnimator.setDuration(80);
                    colorAnimator.setStartDelay(120);
                    colorAnimator.setInterpolator(new LinearInterpolator());
                    colorAnimator.addUpdateListener(this::onColorUpdate);
                    colorAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (moment != null && likeCountView != null) {
                                likeCountView.setSelected(moment.mIsLiked);
                                likeCountView.setText(MomentCommentAdapter.formatCount(moment.mLikeCount, "赞"));
                            }
                        }
                    });
                    colorAnimator.start();
                }
                // toggleMomentLike sends the request. On success the result goes to
                // returnMomentResult; on failure the optimistic changes above are undone.
                MomentHelper.toggleMomentLike(getFragment(), 0, moment, new MomentHelper.LikeCallback() {
                    @Override
                    public void onSuccess() {
                        returnMomentResult();
                    }

                    @Override
                    public void onFailure() {
                        // If the fragment is no longer added, nothing is reset.
                        if (!getFragment().isAdded()) {
                            return;
                        }
                        if (likeAnimationView != null) {
                            likeAnimationView.cancelAnimation();
                            likeAnimationView.setVisibility(View.GONE);
                            likeAnimationView.setProgress(0);
                        }
                        if (colorAnimator != null) {
                            colorAnimator.cancel();
                            colorAnimator = null;
                        }
                        // On failure, the count, colour and selected states are restored from moment.
                        likeCountView.setTextColor(moment.mIsLiked ? 0xFFFF79A9 : 0xFF414752);
                        likeCountView.setText(MomentCommentAdapter.formatCount(moment.mLikeCount, "赞"));
                        likeCountView.setSelected(moment.mIsLiked);
                        likeButton.setSelected(moment.mIsLiked);
                    }
                });
            }

            // Sets each animated ARGB value as the like count's text colour.
            public final void onColorUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                likeCountView.setTextColor(color);
            }
        });
    }
}
