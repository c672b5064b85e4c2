/*
 * Puts the user's IP region from the shared ProfileViewModel into the profile's region text view
 * once the view is created; onCreate must run first to obtain the view model.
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

import core.BaseFragment;

import viewmodel.ProfileViewModel;

public class ProfileIPPresenter extends BasePresenter {
    public TextView ipView;
    public View ipGroup;
    public ProfileViewModel viewModel;

    public ProfileIPPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        ipView = fragmentRootView.findViewById(R.id.ip_tv);

        UserInfo user = viewModel.getUserInfo().getValue();
        // With no user or an empty region the text view keeps its layout text, and nothing is
        // hidden.
        if (user != null && !TextUtils.isEmpty(user.mIpRegion)) {
            ipView.setText(user.mIpRegion);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }
}
