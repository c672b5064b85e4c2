package com.meldenex.social.ui.moment.msg.follow.ifollow;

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

import app.follow.FollowMessageAdapter;

public class IFollowMessageLoadPresenter extends FollowMeMessageLoadPresenter {
    public IFollowMessageLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public Call<FollowMessageListResponse> createCall(int offset) {
        // Pages of 10. Offset 1 is the first page.
        return ApiClient.getMomentService().getIFollowList(new PageRequest(offset, 10));
    }

    @Override
    public LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> createAdapter() {
        return new FollowMessageAdapter(this, this);
    }

    @Override
    public void updateItem(int position, MomentBasicInfoData data) {
        // A followed user keeps the row. An unfollow removes it. The cast holds because this
        // adapter holds only FollowMessageData.
        if (data.isFollowing()) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.removeItem(position, (FollowMessageData) data);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A follow posted by another tab reloads this list. The posted value is ignored.
        viewModel.getFollowChanged().observe(fragment, this::onFollowStatusChanged);
    }

    private void onFollowStatusChanged(Boolean followChanged) {
        // Any change reloads from the first page.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drop users that are no longer followed
        for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
            // Walks backward so each removal does not shift rows not yet checked.
            FollowMessageData data = adapter.getItem(i);
            if (!data.isFollowing()) {
                adapter.removeItem(i, data);
            }
        }
    }
}
