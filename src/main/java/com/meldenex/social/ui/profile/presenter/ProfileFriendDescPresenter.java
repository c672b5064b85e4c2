/*
 * Shows or hides the friend-description block of a profile card from the profile in the
 * activity-scoped RecommendProfileViewModel; setRootView looks up the block and binds it once, and
 * bindFriendDesc can be called again later to refresh it.
 */
package com.meldenex.social.ui.profile.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.StringUtil;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseFragment;

public class ProfileFriendDescPresenter extends BasePresenter {

	public RecommendProfileViewModel viewModel;

	public TextView friendDescView;
	public View friendDescGroup;

	public ProfileFriendDescPresenter(@NonNull BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
	}

	@Override
	public void setRootView(@NonNull View rootView) {
		super.setRootView(rootView);

		friendDescView = rootView.findViewById(R.id.friend_desc_tv);

		friendDescGroup = rootView.findViewById(R.id.friend_desc_group);

		bindFriendDesc();
	}

	public void bindFriendDesc() {
		// If the layout has no such group the method does nothing, leaving the text view
		// untouched.
		if (friendDescGroup == null) {
			return;
		}

		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// A missing profile or an empty description hides the whole block with GONE, so it takes
		// no space.
		if (profile == null || TextUtils.isEmpty(profile.mFriendDesc)) {
			friendDescGroup.setVisibility(View.GONE);
			return;
		}

		friendDescGroup.setVisibility(View.VISIBLE);
		friendDescView.setText(StringUtil.nullToEmpty(profile.mFriendDesc));
	}
}
