/*
 * Shows the user's friend description on the profile, hiding its section when there is no user or
 * the text is empty. onCreate gets the activity-scoped ProfileViewModel; onViewCreated finds both
 * views and renders once.
 */
package com.meldenex.social.ui.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.util.StringUtil;

import core.BaseFragment;

import viewmodel.ProfileViewModel;

public class ProfileFriendDescPresenter extends BasePresenter {
    public TextView friendDescView;
    public View friendDescGroup;
    public ProfileViewModel viewModel;

    public ProfileFriendDescPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        friendDescView = fragmentRootView.findViewById(R.id.friend_desc_tv);
        friendDescGroup = fragmentRootView.findViewById(R.id.friend_desc_group);
        renderFriendDesc();
    }

    public void renderFriendDesc() {
        // The group is the only view checked; if it exists, the text view is expected to exist
        // too.
        if (friendDescGroup == null){
            return;
        }
        UserInfo user = viewModel.getUserInfo().getValue();
        if (user == null || TextUtils.isEmpty(user.mFriendDesc)) {
            friendDescGroup.setVisibility(View.GONE);
            return;
        }

        friendDescGroup.setVisibility(View.VISIBLE);
        // The text passes through StringUtil.format before display.
        friendDescView.setText(StringUtil.format(user.mFriendDesc));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }
}
