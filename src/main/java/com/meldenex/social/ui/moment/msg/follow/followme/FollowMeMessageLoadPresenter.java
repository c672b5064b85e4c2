/*
 * Loads a paged list of follow entries into a RecyclerView and handles taps, follow toggling and
 * chat from its rows. setRootView builds the list and its adapter, then starts the first load, and
 * handleLoadResponse replaces or appends rows and snapshots each row's follow status. onResume
 * compares that snapshot with the current status to redraw changed rows. New follows are announced
 * through a FollowViewModel shared by the whole activity, which subclasses observe. Subclasses
 * override createCall, createAdapter and updateItem to change the endpoint, the row view and what
 * an unfollow does.
 */
package com.meldenex.social.ui.moment.msg.follow.followme;

import animation.NoChangeItemAnimator;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import viewmodel.FollowViewModel;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.net.model.response.FollowMessageListResponse;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.SystemInfoUtil;

import app.follow.FollowMeClickListener;
import app.follow.FollowMessageAdapter;

import java.util.List;

import retrofit2.Call;

import app.base.MomentHelper;
import app.base.MomentBasicInfoHelper;
import app.base.MomentBasicInfoListener;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.BaseViewHolder;

public class FollowMeMessageLoadPresenter extends PageLoadPresenter<FollowMessageListResponse> implements MomentBasicInfoListener {
    /**
     * Created in setRootView from createAdapter and null until then.
     */
    public LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> adapter;
    /**
     * Fetched in onCreate from the host activity's ViewModelProvider, so every tab in the same
     * activity gets the same instance.
     */
    public FollowViewModel viewModel;

    public RecyclerView recyclerView;

    public FollowMeMessageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView findRecyclerView(View view) {
        // Looked up only on the first call and then cached, though setRootView overwrites the
        // cache unconditionally.
        if (recyclerView == null) {
            recyclerView = view.findViewById(R.id.recycler_view);
        }
        return recyclerView;
    }

    @Override
    public Call<FollowMessageListResponse> createCall(int offset) {
        return ApiClient.getMomentService().getFollowMeList(new PageRequest(offset, 10));
    }

    public LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> createAdapter() {
        return new FollowMessageAdapter(this, this);
    }

    public final void handleItemClick(View view, int position, FollowMessageData data) {
        // Any row tap opens the user's profile; the view and position are ignored.
        openUserProfile(data);
    }

    public final void openUserProfile(FollowMessageData data) {
        // A null row or a presenter whose host activity is gone is ignored without error.
        if (data == null) {
            return;
        }
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }

        Intent intent = MomentHelper.createOtherMomentIntent(activity, data.mUserId, data);
        activity.startActivity(intent);
    }

    @Override
    public void handleLoadResponse(FollowMessageListResponse response, int offset) {
        // With no data block the adapter is left untouched, so the current rows stay.
        if (response.getData() == null) {
            return;
        }
        List<FollowMessageData> followList = response.getData().mList;
        // An offset of 1 replaces all rows, and any other offset appends to the rows already
        // shown.
        if (offset == 1) {
            adapter.setData(response.getData().mList);
        } else {
            adapter.appendItems(response.getData().mList);
        }
        // The snapshot is taken after the rows are added, and onResume later compares against it.
        if (followList != null) {
            for (FollowMessageData data : followList) {
                data.updateCacheFollowStatus();
            }
        }
    }

    @Override
    public boolean hasNoMoreData(@NonNull FollowMessageListResponse response) {
        // A missing response, missing data or a list that fails isNotEmpty all end paging.
        return response == null
                || response.getData() == null
                || !CollectionUtils.isNotEmpty(response.getData().mList);
    }

    @Override
    public void onFollowClick(int position, MomentBasicInfoData data) {
        if (data == null) {
            return;
        }
        // The lambda passes the same position and data to notifyFollowChanged when the toggle
        // helper calls it back.
        MomentHelper.toggleMomentFollow(getFragment(), position, data,
                () -> notifyFollowChanged(position, data));
    }

    public final void notifyFollowChanged(int position, MomentBasicInfoData data) {
        updateItem(position, data);
        // Only a new follow is broadcast, while an unfollow just updates the row here.
        if (data.isFollowing()) {
            viewModel.getFollowChanged().postValue(true);
        }
    }

    public void updateItem(int position, MomentBasicInfoData data) {
        // The base keeps the row and redraws it with the "update_follow" payload, whereas the two
        // subclasses remove rows that are no longer followed.
        adapter.notifyItemChanged(position, "update_follow");
    }

    @Override
    public void onChatClick(int position, MomentBasicInfoData data) {
        MomentBasicInfoHelper.onChatClick(this, position, data);
    }

    @Override
    public boolean isChatEnabled() {
        return MomentBasicInfoHelper.isChatEnabled(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(FollowViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraw items whose follow status changed elsewhere; a new follow also notifies the other tabs
        boolean refresh = false;
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            FollowMessageData data = adapter.getItems().get(i);
            if (data.getFollowStatus() != data.mUsdFollowStatus) {
                // For example, a row loaded as FOLLOW_NONE that is now followed sets refresh,
                // while other status changes only redraw the row.
                if (data.isFollowing() && (data.mUsdFollowStatus == FollowStatus.FOLLOW_NONE || data.mUsdFollowStatus == FollowStatus.FOLLOWED)) {
                    refresh = true;
                }
                // The row itself is passed as the change payload.
                adapter.notifyItemChanged(i, data);
            }
        }
        if (refresh) {
            // Posted once after the loop, however many rows qualified.
            viewModel.getFollowChanged().postValue(true);
        }
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The bottom margin equals the navigation bar height, so the last rows are not hidden
        // beneath it.
        ViewUtil.setMargins(recyclerView, 0, 0, 0, SystemInfoUtil.getNavigationBarHeight(fragment.getActivity()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        // Because createAdapter is the override point, subclasses get their own row view while
        // sharing this setup, and the listener routes row events back to this presenter.
        adapter = createAdapter();
        adapter.setItemListener(new FollowMeClickListener(this));
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, since handleLoadResponse writes into
        // adapter.
        loadNextPage();
    }

}
