/*
 * Loads the paged list of comment messages, either received or sent, and handles taps, replies and
 * likes on each row. The createCall, handleLoadResponse and hasNoMoreData overrides of
 * PageLoadPresenter build the request for each page and merge each page into a CommentAdapter.
 * onCreate must run before setRootView, because setRootView builds the adapter from isReceiveMode
 * and then starts the first load. A tap or reply fetches the moment behind the comment, opens its
 * detail page, and refreshes the list when that page returns RESULT_OK. A like toggles the
 * comment's liked state on the server and then in the row.
 */
package com.meldenex.social.ui.moment.msg.comment;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DefaultCallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CommentIdRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.CommentMessageList;
import com.meldenex.social.net.model.response.CommentMessageResponse;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import app.analytics.EventTracker;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import app.comment.CommentAdapter;
import app.comment.CommentActionListener;
import app.comment.CommentItemListener;

import comment.CommentMessage;

import java.util.Objects;

import retrofit2.Call;

public class CommentMessageLoadPresenter extends PageLoadPresenter<CommentMessageResponse> implements CommentActionListener {
    @Nullable
    public RecyclerView recyclerView;
    @Nullable
    public CommentAdapter adapter;
    /**
     * True for received comments, false for sent comments. It is set in onCreate and read by
     * createCall and by the adapter constructor.
     */
    public boolean isReceiveMode;

    public CommentMessageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Static forwarders that let other code reach the click handler and the adapter. adapterOf
     * returns null until setRootView has built the adapter.
     */
    public static void dispatchCommentClick(CommentMessageLoadPresenter presenter, View v, int pos, CommentMessage commentMessage) {
        presenter.onCommentClick(v, pos, commentMessage);
    }

    public static CommentAdapter adapterOf(CommentMessageLoadPresenter presenter) {
        return presenter.adapter;
    }

    @Nullable
    @Override
    public RecyclerView findRecyclerView(View rootView) {
        // Looks the view up only on the first call and reuses it after that. setRootView also
        // assigns this field.
        if (this.recyclerView == null) {
            this.recyclerView = rootView.findViewById(R.id.recycler_view);
        }
        return recyclerView;
    }

    @Override
    public Call<CommentMessageResponse> createCall(int currentPage) {
        if (isReceiveMode) {
            // Each request asks for 10 items. Page 1 is the first page (see handleLoadResponse).
            return ApiClient.getService().getReceivedComments(new PageRequest(currentPage, 10));
        } else {
            return ApiClient.getService().getSentComments(new PageRequest(currentPage, 10));
        }
    }

    @Nullable
    @Override
    public CommentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleLoadResponse(CommentMessageResponse response, int currentPage) {
        CommentMessageList data = response.getData();
        // A missing body or list counts as a failed load: it only shows a toast and leaves the
        // adapter's rows as they are.
        if (null != data && null != data.mList) {
            // Null rows are dropped before they reach the adapter. removeIf needs API 24, so older
            // systems use the utility instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data.mList.removeIf(Objects::isNull);
            } else {
                CollectionUtils.removeNulls(data.mList);
            }
            // Page 1 replaces the rows and later pages add to them. Loading page 1 and then page
            // 2, with 10 items each, leaves 20 rows; a later page-1 response cuts the list back to
            // that page's items.
            if (currentPage == 1) {
                adapter.setData(data.mList);
            } else {
                adapter.appendItems(data.mList);
            }
        } else {
            ToastUtil2.showTextRes(R.string.social_load_failed);
        }
    }

    @Override
    public boolean hasNoMoreData(@NonNull CommentMessageResponse response) {
        // True when the response, its body or its list is absent, or when CollectionUtils does not
        // find the list non-empty, so an empty page counts as the end.
        return response == null || response.getData() == null || !CollectionUtils.isNotEmpty(response.getData().mList);
    }

    public final void onCommentClick(View v, int pos, CommentMessage commentMessage) {
        openMomentDetail(commentMessage, false);
    }

    /**
     * Shared by tap and reply: onCommentClick passes false and onReply passes true. The flag picks
     * the event name and the SHOW_KEYBOARD extra. The event records comment id 0 when the message
     * has no comment. The moment is fetched by id, and the detail page opens only once it arrives.
     * A null message or a null host does nothing.
     */
    private void openMomentDetail(CommentMessage commentMessage, boolean showKeyboard) {
        if (commentMessage != null) {
            BaseActivity activity = getHost();
            if (activity != null) {
                // 设置事件
                String eventName = showKeyboard ? "comment_reply_click" : "moment_detail_click";
                EventTracker.trackPageWithVarargs(activity, eventName,
                        "candidate_user_id", commentMessage.mUserId,
                        "moment_id", commentMessage.mMomentId,
                        "comment_id", commentMessage.mComment != null ? commentMessage.mComment.mCommentId : 0L);
                // 获取动态信息
                Call<MomentResponse> call = ApiClient.getService()
                        .getMoment(new MomentIdRequest(commentMessage.mMomentId));
                // The call is enqueued against the fragment's lifecycle, using the child fragment
                // manager.
                new CallWithLoading<>(call, fragment.getChildFragmentManager(), false)
                        .enqueue(fragment.getLifecycle(), new ResultCallback<MomentResponse>() {
                            @Override
                            public void onSuccess(@NonNull MomentResponse momentResponse) {
                                // A success with no moment body means the moment is gone. The
                                // toast says it no longer exists, and no page opens.
                                if (momentResponse.getData() == null) {
                                    ToastUtil2.showText("动态不存在了");
                                    return;
                                }
                                // 打开详情页
                                Intent intent = new Intent(activity, MomentDetailActivity.class);
                                // If a detail page is already in the task, the activities above it
                                // are closed instead of a second copy being stacked on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("USER_ID", momentResponse.getData().mUserId);
                                intent.putExtra("MOMENT", momentResponse.getData());
                                intent.putExtra("SHOW_KEYBOARD",showKeyboard);
                                // Comment and parent comment ids are passed only when the message
                                // has a comment. Otherwise the detail page gets no COMMENT_ID
                                // extra.
                                if (commentMessage.mComment != null) {
                                    intent.putExtra("COMMENT_ID", commentMessage.mComment.mCommentId);
                                    intent.putExtra("PARENT_COMMENT_ID", commentMessage.mComment.mParentCommentId);
                                }
                                activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
                                    onResult(activity, requestCode, resultCode, data);
                                });
                            }

                            @Override
                            public void onError(@NonNull Throwable throwable) {
                                NetErrorUtil.showErrorRes(throwable,R.string.social_request_failed);
                            }

                            private void onResult(BaseActivity activity, int requestCode, int resultCode, @Nullable Intent data) {
                                // A RESULT_OK from the detail page is passed up to the host's
                                // caller and reloads this list. Any other result changes nothing.
                                if (resultCode == Activity.RESULT_OK) {
                                    activity.setResult(Activity.RESULT_OK);
                                    CommentMessageLoadPresenter.this.refresh();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onReply(int pos, CommentMessage commentMessage) {
        openMomentDetail(commentMessage, true);
    }

    @Override
    public void onLike(int pos, CommentMessage commentMessage) {
        // Messages without a comment are ignored, since both requests target the comment id.
        if (commentMessage != null && commentMessage.mComment != null) {
            ResultCallback<BaseResponse> callback = new ResultCallback<BaseResponse>() {
                @Override
                public void onSuccess(@NonNull BaseResponse baseResponse) {
                    // The flag flips only after the server accepts, so a failed call leaves the
                    // row unchanged. For example, a liked comment sends unlikeComment; on success
                    // it becomes unliked and row pos redraws.
                    commentMessage.mComment.mIsLiked = !commentMessage.mComment.mIsLiked;
                    CommentMessageLoadPresenter.this.getAdapter().notifyItemChanged(pos);
                }
                @Override
                public void onError(@NonNull Throwable throwable) {
                    NetErrorUtil.showErrorRes(throwable,R.string.social_request_failed);
                }
            };
            // The current state picks the request and the event. A liked comment sends unlike with
            // comment_cancel_like_click; an unliked one sends like with comment_like_click. Both
            // requests share the callback above.
            if (commentMessage.mComment.mIsLiked) {
                EventTracker.trackPageWithVarargs(fragment.requireActivity(), "comment_cancel_like_click",
                        "candidate_user_id", commentMessage.mUserId,
                        "moment_id", commentMessage.mMomentId,
                        "comment_id", commentMessage.mComment.mCommentId);
                new DefaultCallWithLoading<>(ApiClient.getService().unlikeComment(new CommentIdRequest(commentMessage.mComment.mCommentId)),
                        fragment.getChildFragmentManager(), false).enqueue(fragment.getLifecycle(), callback);
            } else {
                EventTracker.trackPageWithVarargs(fragment.requireActivity(), "comment_like_click",
                        "candidate_user_id", commentMessage.mUserId,
                        "moment_id", commentMessage.mMomentId,
                        "comment_id", commentMessage.mComment.mCommentId);
                new DefaultCallWithLoading<>(ApiClient.getService().likeComment(new CommentIdRequest(commentMessage.mComment.mCommentId)),
                        fragment.getChildFragmentManager(), false).enqueue(fragment.getLifecycle(), callback);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseBundle arguments = fragment.getArguments();
        // Receive mode is the default when there are no arguments or the key is absent. Only an
        // explicit false selects sent comments.
        isReceiveMode = arguments == null || arguments.getBoolean("IS_RECEIVE_MODE", true);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // Replaces any view cached by findRecyclerView with the one in this root.
        this.recyclerView = rootView.findViewById(R.id.recycler_view);

        // The bottom margin equals the navigation bar height, so the last rows are not covered by
        // it.
        int bottomLength = SystemInfoUtil.getNavigationBarHeight(fragment.getActivity());
        ViewUtil.setMargins(recyclerView, 0, 0, 0, bottomLength);

        LinearLayoutManager llm = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        // isReceiveMode is read here, which is why onCreate must already have set it. The
        // presenter is also passed in as the adapter's action listener.
        adapter = new CommentAdapter(this, isReceiveMode, this);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new CommentItemListener(this));

        // The first load starts only after the adapter exists, because handleLoadResponse writes
        // into it directly.
        loadNextPage();
    }
}
