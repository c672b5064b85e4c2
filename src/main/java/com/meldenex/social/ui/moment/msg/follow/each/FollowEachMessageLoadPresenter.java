/*
 * Presenter for the mutual-follow list that reuses FollowMeMessageLoadPresenter's loading, clicks
 * and follow toggling. It pages through getFollowEachList, draws rows with FollowEmptyItemView and
 * removes users once they are no longer followed. A follow posted to the activity-wide
 * FollowViewModel from any tab makes this list refresh.
 */
package com.meldenex.social.ui.moment.msg.follow.each;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.net.model.response.FollowMessageListResponse;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.msg.follow.followme.FollowMeMessageLoadPresenter;

import retrofit2.Call;

import app.base2.BaseFragment;
import app.base2.BaseViewHolder;

import app.ui.fragment.FollowEmptyItemView;

public class FollowEachMessageLoadPresenter extends FollowMeMessageLoadPresenter {
    public FollowEachMessageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public Call<FollowMessageListResponse> createCall(int offset) {
        // Same request shape as the base, the offset plus 10, sent to the mutual-follow endpoint.
        return ApiClient.getMomentService().getFollowEachList(new PageRequest(offset, 10));
    }

    @Override
    public LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> createAdapter() {
        return new FollowEmptyItemView(this, this);
    }

    @Override
    public void updateItem(int position, MomentBasicInfoData data) {
        // A row stays and is redrawn while still followed, but an unfollow removes it at once.
        if (data.isFollowing()) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.removeItem(position, (FollowMessageData) data);
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate must run first because it assigns viewModel, and observing with the
        // fragment as owner ties the subscription to its lifecycle.
        super.onCreate();
        viewModel.getFollowChanged().observe(fragment, this::onFollowStatusChanged);
    }

    private void onFollowStatusChanged(Boolean followChanged) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drop users that are no longer followed
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            FollowMessageData data = adapter.getItem(i);
            // Walking from the end means removing index i never shifts an index the loop has yet
            // to visit.
            if (!data.isFollowing()) {
                adapter.removeItem(i, data);
            }
        }
    }
}
