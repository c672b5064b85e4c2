/*
 * Loads paged likes into a RecyclerView, showing either received or posted likes depending on a
 * flag read from the fragment arguments in onCreate. setRootView builds the list and a LikeAdapter
 * with that flag, routes row taps to openMomentDetail and starts the first load, after which
 * handleLoadResponse replaces or appends rows. Tapping a row logs an event and fetches the full
 * moment behind a loading indicator. If the moment still exists, its detail screen opens, and an
 * OK result from it is passed back to the host activity.
 */
package com.meldenex.social.ui.moment.msg.like;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.response.LikeMessageData;
import com.meldenex.social.net.model.response.LikeMessageListResponse;
import com.meldenex.social.net.model.response.MomentResponse;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.detail.MomentDetailActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;

import likelist.LikeAdapter;

import retrofit2.Call;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import app.analytics.EventTracker;

public class LikeMessageLoadPresenter extends PageLoadPresenter<LikeMessageListResponse> {
    public RecyclerView recyclerView;
    public LikeAdapter adapter;
    /**
     * Chooses both the endpoint in createCall and the adapter mode, and is true unless the
     * fragment was given IS_RECEIVE_MODE false.
     */
    public boolean isReceiveMode;

    public LikeMessageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public RecyclerView findRecyclerView(View view) {
        // Cached on the first lookup, though setRootView replaces it regardless.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recycler_view);
        }
        return recyclerView;
    }

    @Override
    public Call<LikeMessageListResponse> createCall(int offset) {
        // Both modes send the offset plus 10 and differ only in the endpoint.
        if (isReceiveMode) {
            return ApiClient.getMomentService().getLikeReceivedList(new PageRequest(offset, 10));
        } else {
            return ApiClient.getMomentService().getLikePostedList(new PageRequest(offset, 10));
        }
    }

    @Override
    public LikeAdapter getAdapter() {
        return adapter;
    }

    public final void handleItemClick(View view, int position, LikeMessageData data) {
        openMomentDetail(data);
    }

    public final void openMomentDetail(LikeMessageData data) {
        if (data == null) {
            return;
        }
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }

        // The event is sent before the request, so it is logged even when the moment turns out to
        // be gone.
        EventTracker.trackPageWithVarargs(activity, "moment_detail_click",
                "candidate_user_id", data.mUserId,
                "moment_id", data.mMomentId);
        // The call is bound to the fragment's lifecycle through enqueue, and its loading UI goes
        // through the child fragment manager.
        new CallWithLoading<>(ApiClient.getMomentService().getMoment(new MomentIdRequest(data.mMomentId)),
                fragment.getChildFragmentManager(), false).enqueue(fragment.getLifecycle(), new ResultCallback<MomentResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                // Any failure shows a network error, with social_request_failed as the fallback
                // text resource.
                NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull MomentResponse publishMomentResponse) {
                // A successful reply without data means there is no moment to open, so only a
                // toast is shown.
                if (publishMomentResponse.getData() == null) {
                    ToastUtil2.showToast("动态不存在了");
                    return;
                }
                Intent intent = new Intent(activity, MomentDetailActivity.class);
                // If a MomentDetailActivity already runs in the task, the activities above it are
                // closed rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The detail screen gets the freshly fetched moment and its owner id, not the list
                // row's copy.
                intent.putExtra("USER_ID", publishMomentResponse.getData().mUserId);
                intent.putExtra("MOMENT", publishMomentResponse.getData());
                activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data1) -> {
                    // Pass a successful detail result on to the caller
                    if (resultCode == Activity.RESULT_OK) {
                        activity.setResult(Activity.RESULT_OK);
                    }
                });
            }
        });

    }

    @Override
    public void handleLoadResponse(LikeMessageListResponse response, int offset) {
        if (offset == 1) {
            // A missing data block passes null as the list to setData or appendItems.
            adapter.setData(response.getData() != null ? response.getData().mList : null);
        } else {
            adapter.appendItems(response.getData() != null ? response.getData().mList : null);
        }
    }

    @Override
    public boolean hasNoMoreData(@NonNull LikeMessageListResponse response) {
        // Paging stops on a null response, null data or a list that fails isNotEmpty.
        return response == null
                || response.getData() == null
                || !CollectionUtils.isNotEmpty(response.getData().mList);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BaseBundle args = fragment.getArguments();
        // For example, no arguments or no key gives true (received likes), while the posted-like
        // tab's false selects the posted list; setRootView builds the adapter from this flag, so
        // the flag has to be set first.
        isReceiveMode = args == null || args.getBoolean("IS_RECEIVE_MODE", true);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The bottom margin is set to the navigation bar height so the last rows clear it.
        ViewUtil.setMargins(recyclerView, 0, 0, 0, SystemInfoUtil.getNavigationBarHeight(fragment.getActivity()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        adapter = new LikeAdapter(this, isReceiveMode);
        adapter.setItemListener(new ItemListener<LikeMessageData>() {
            @Override
            public void onItemClick(View view, int position, LikeMessageData data) {
                handleItemClick(view, position, data);
            }

            @Override
            public boolean onItemLongClick(View view, int position, LikeMessageData data) {
                // Here this is the anonymous listener, not the presenter.
                return ItemListenerHelper.defaultLongClick(this, view, position, data);
            }
        });
        recyclerView.setAdapter(adapter);

        // Loading starts only once the adapter is attached, because handleLoadResponse writes into
        // it.
        loadNextPage();
    }
}
