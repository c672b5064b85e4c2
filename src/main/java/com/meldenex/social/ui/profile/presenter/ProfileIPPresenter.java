/*
 * Writes the IP region of the profile in the activity-scoped RecommendProfileViewModel into a text
 * view once, when the root view is set.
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

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseFragment;

public class ProfileIPPresenter extends BasePresenter {

	public RecommendProfileViewModel viewModel;

	public TextView ipView;

	public View ipGroup;

	public ProfileIPPresenter(@NonNull BaseFragment fragment) {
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

		ipView = rootView.findViewById(R.id.ip_tv);

		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// With no profile or an empty region the view keeps whatever text the layout gave it;
		// nothing is hidden, and this class sets the text only here.
		if (profile == null || TextUtils.isEmpty(profile.mIpRegion)) {
			return;
		}

		ipView.setText(profile.mIpRegion);
	}
}
