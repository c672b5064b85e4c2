/*
 * Drives the message history list. It pages messages from the moment service into MessageAdapter2
 * and handles the row actions the adapter reports through MessageActionListener. Paging uses the
 * msgId of the last loaded row as a cursor; page 1 replaces the list and later pages append. Reply
 * taps fetch the moment first and then open its detail screen, likes toggle the comment's like on
 * the server, and follow changes are shown by re-checking every row's follow state, which also
 * happens on each resume. setRootView creates the adapter and starts the first load, so it must
 * run before anything reads adapter.
 */
package com.meldenex.social.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import animation.NoChangeItemAnimator;

import app.analytics.EventTracker;
import app.base.MomentBasicInfoHelper;
import app.base.MomentHelper;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import comment.CommentMessage;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.LastMessageRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.net.model.response.MessageHistory;
import com.meldenex.social.net.model.response.MessageHistoryResponse;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.List;

import retrofit2.Call;

/**
 * Acts both as the paging presenter and as the listener for row actions; the adapter is built with
 * this presenter passed as both constructor arguments.
 */
public class MessageHistoryPresenter extends PageLoadPresenter<MessageHistoryResponse> implements MessageAdapter2.MessageActionListener {

    /**
     * recyclerView, adapter and refreshLayout are all assigned in setRootView. refreshLayout stays
     * null when the layout has no swipe_refresh_layout, which is why every use of it is
     * null-checked.
     */
    public RecyclerView recyclerView;
    public MessageAdapter2 adapter;

    public SwipeRefreshLayout refreshLayout;

    public MessageHistoryPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean isShowLoadingDialog() {
        return true;
    }

    /**
     * Looks the view up only once and caches it; setRootView assigns the same view, so later calls
     * return the cached instance.
     */
    @Override
    public RecyclerView findRecyclerView(View root) {
        if(recyclerView == null) {
            recyclerView = root.findViewById(R.id.recycler_view);
        }

        return recyclerView;
    }

    @Override
    public Call<MessageHistoryResponse> createCall(int pageNumber) {
        // The server gets the msgId of the last row held as its cursor. Example: rows with msgIds
        // 90, 85 and 80 and pageNumber 2 send 80, while pageNumber 1 or an empty list sends null.
        List<MessageHistory> items = adapter.getItems();
        if(pageNumber == 1 || items.isEmpty()) {
            // 首页
            LastMessageRequest request = new LastMessageRequest(null);
            return ApiClient.getMomentService().getMessageHistory(request);
        } else {
            LastMessageRequest request = new LastMessageRequest(items.get(items.size() - 1).msgId);
            return ApiClient.getMomentService().getMessageHistory(request);
        }
    }

    @Override
    public void handleLoadError(Throwable t) {
        // The spinner is stopped on failure too, so a failed pull-to-refresh does not leave it
        // running.
        super.handleLoadError(t);

        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean shouldLoadMore(RecyclerView recyclerView) {
        // Loading on scroll only happens when mCurrentPage is at least 2 and the base check also
        // passes.
        return mCurrentPage >= 2 && super.shouldLoadMore(recyclerView);
    }

    @Override
    public MessageAdapter2 getAdapter() {
        return adapter;
    }

    /**
     * 打开动态详情页
     * @param message 这条消息
     * @param showKeyboard 是否显示键盘，点击评论的时候要显示
     */
    public final void openMomentDetail(CommentMessage message, boolean showKeyboard) {
        // Returns quietly for a null message or a missing host. Otherwise the detail request for
        // message.mMomentId runs first, and the screen opens only after it succeeds.
        if(message == null) return;
        BaseActivity host = getHost();
        if(host == null) return;
        // 跳转详情页前先获取动态详情
        Call<MomentResponse> call = ApiClient.getMomentService().getMomentDetail(new MomentIdRequest(message.mMomentId));
        new CallWithLoading<>(call, fragment.getChildFragmentManager(),false)
                .enqueue(fragment.getLifecycle(), new ResultCallback<MomentResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull MomentResponse result) {
                        // A successful response with no data shows a toast instead of navigating,
                        // since there is no moment to put in the intent.
                        if(result.getData() == null) {
                            ToastUtil2.showToast("动态不存在了");
                        } else {
                            Intent intent = new Intent(host, MomentDetailActivity.class);
                            // If a MomentDetailActivity is already in the task, the activities
                            // above it are closed rather than another copy being stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("USER_ID",result.getData().mUserId);
                            intent.putExtra("MOMENT", result.getData());
                            intent.putExtra("SHOW_KEYBOARD", showKeyboard);
                            CommentData data = message.mComment;
                            // Comment ids are added only when the message carries mComment; a
                            // message without one opens the detail screen with no comment extras.
                            if(data != null) {
                                intent.putExtra("COMMENT_ID", data.mCommentId);
                                intent.putExtra("PARENT_COMMENT_ID", message.mComment.mParentCommentId);
                            }
                            // A RESULT_OK from the detail screen becomes the host's own result, so
                            // the host's caller also receives RESULT_OK when the host finishes.
                            host.startActivityForResultWithCallback(intent, (requestCode, resultCode, data1) -> {

                                if (resultCode == Activity.RESULT_OK) {
                                    host.setResult(Activity.RESULT_OK);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void handleLoadResponse(MessageHistoryResponse response, int page) {

        // Page 1 replaces all rows and later pages append; in either case the refresh spinner is
        // stopped.
        if(page == 1) {
            adapter.setData(response.getData().items);
        } else {
            adapter.appendItems(response.getData().items);
        }

        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFollowClick(int pos, MomentBasicInfoData basicInfo) {
        // The toggle is delegated to MomentHelper. Its callback redraws row pos and then sweeps
        // all rows for changed follow states.
        MomentHelper.toggleMomentFollow(getFragment(), pos, basicInfo, () -> {
            refreshItemAfterFollow(pos);
        });
    }

    @Override
    public boolean hasNoMoreData(@NonNull MessageHistoryResponse response) {
        return response == null || response.getData() == null || CollectionUtils.isEmpty(response.getData().items);
    }

    public final void refreshItemAfterFollow(int pos) {
        // "update_follow" reaches the adapter's bind as a payload, so the row can be updated in
        // part rather than fully rebound.
        adapter.notifyItemChanged(pos, "update_follow");
        refreshFollowStatus();
    }

    /**
     * 刷新用户们的已关注状态
     */
    public final void refreshFollowStatus() {
        // Each row's sections are checked in a fixed order: follow, comment, comment like, then
        // like. The first non-null section whose getFollowStatus differs from its mUsdFollowStatus
        // triggers a single notifyItemChanged with the row as payload, so each row is notified at
        // most once. Example: a row whose follow section matches but whose comment section differs
        // is notified through the second branch.
        for(int i = adapter.getItems().size() - 1; i >= 0 ; i--) {
            MessageHistory item = adapter.getItems().get(i);

            if(item.unreadFollow != null && item.unreadFollow.getFollowStatus() != item.unreadFollow.mUsdFollowStatus) {
                adapter.notifyItemChanged(i, item);
            } else if(item.unreadComment != null &&
                    item.unreadComment.getFollowStatus() != item.unreadComment.mUsdFollowStatus) {
                adapter.notifyItemChanged(i, item);
            } else if(item.unreadCommentLike != null &&
                    item.unreadCommentLike.getFollowStatus() != item.unreadCommentLike.mUsdFollowStatus) {
                adapter.notifyItemChanged(i, item);
            } else if(item.unreadLike != null &&
                    item.unreadLike.getFollowStatus() != item.unreadLike.mUsdFollowStatus) {
                adapter.notifyItemChanged(i, item);
            }

        }
    }

    @Override
    public void onChatClick(int pos, MomentBasicInfoData basicInfo) {
        MomentBasicInfoHelper.onChatClick(this,pos,basicInfo);
    }

    @Override
    public void onReply(int position, CommentMessage message) {

        // The reply event is tracked only when the message has a comment, but the detail screen
        // opens with the keyboard either way, provided message is not null.
        if(message != null && message.mComment != null) {
            EventTracker.trackPageWithVarargs(fragment.requireActivity(), "comment_reply_click",
                    "candidate_user_id",message.mUserId,
                    "moment_id",message.mMomentId,
                    "comment_id",message.mComment.mCommentId);
        }
        openMomentDetail(message, true);
    }

    @Override
    public void onLike(int position, CommentMessage message) {
        // Without a comment there is nothing to like, so the tap is ignored.
        if(message == null || message.mComment == null) {

            return;
        }

        ResultCallback<BaseResponse> callback = new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse result) {
                // The result can arrive after the fragment has been removed; in that case the
                // local state and the list are left untouched.
                if(!hostFragmentOf(MessageHistoryPresenter.this).isAdded()) {
                    return;
                }

                // The local flag flips only after the server confirms, so a failed request leaves
                // mIsLiked as it was. Example: mIsLiked true sends cancelCommentLike and becomes
                // false on success.
                message.mComment.mIsLiked = !message.mComment.mIsLiked;

                adapterOf(MessageHistoryPresenter.this).notifyItemChanged(position);
            }
        };

        Call<BaseResponse> call;
        // 已点赞则取消点赞，否则点赞
        if(message.mComment.mIsLiked) {
            EventTracker.trackPageWithVarargs(fragment.requireActivity(), "comment_cancel_like_click",
                    "candidate_user_id",message.mUserId,
                    "moment_id",message.mMomentId,
                    "comment_id",message.mComment.mCommentId);

            call = ApiClient.getMomentService().cancelCommentLike(new CommentIdRequest(message.mComment.mCommentId));

        } else {

            EventTracker.trackPageWithVarargs(fragment.requireActivity(), "comment_like_click",
                    "candidate_user_id",message.mUserId,
                    "moment_id",message.mMomentId,
                    "comment_id",message.mComment.mCommentId);
            call = ApiClient.getMomentService().likeComment(new CommentIdRequest(message.mComment.mCommentId));
        }
        // bindToStop is handed the call before it is enqueued. Unlike openMomentDetail, this call
        // is enqueued directly rather than through CallWithLoading.
        fragment.bindToStop(call);
        call.enqueue(callback);
    }

    @Override
    public boolean isChatEnabled() {
        return MomentBasicInfoHelper.isChatEnabled(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-runs the follow-state sweep over all rows.
        refreshFollowStatus();
    }

    /**
     * Static accessors the like callback uses to reach the fragment and adapter of its outer
     * presenter.
     */
    public static BaseFragment hostFragmentOf(MessageHistoryPresenter presenter) {
        return presenter.fragment;
    }

    public static MessageAdapter2 adapterOf(MessageHistoryPresenter presenter) {
        return presenter.adapter;
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);

        // The adapter must exist before loadNextPage because createCall reads adapter.getItems().
        // The refresh layout is looked up only afterwards, and both response handlers tolerate it
        // still being null.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        adapter = new MessageAdapter2(this, this);
        recyclerView.setAdapter(adapter);
        loadNextPage();
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        if(refreshLayout !=null) {
            refreshLayout.setOnRefreshListener(this::refresh);
        }
    }
}
