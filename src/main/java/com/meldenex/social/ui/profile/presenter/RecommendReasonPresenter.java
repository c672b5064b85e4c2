/*
 * Shows the profile's recommendation reason only when the fragment arguments set
 * SHOW_RECOMMEND_REASON and the profile has a non-empty reason. In every other case the text view
 * is hidden. onCreate takes the activity-scoped view model, and setRootView makes the choice once.
 * A later change to the profile does not update this view.
 */
package com.meldenex.social.ui.profile.presenter;

import android.os.Bundle;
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

public class RecommendReasonPresenter extends BasePresenter {

    public RecommendProfileViewModel viewModel;

    public RecommendReasonPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        TextView reasonTv = view.findViewById(R.id.recommend_reason_tv);
        // Layouts without the reason text view are left alone.
        if (reasonTv == null) {
            return;
        }

        Bundle arguments = fragment.getArguments();

        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // Missing arguments, a false flag, a null profile or an empty reason each lead to the
        // hidden branch.
        if (arguments != null && arguments.getBoolean("SHOW_RECOMMEND_REASON", false)
        && profile != null && !TextUtils.isEmpty(profile.mRecommendReason)) {
            reasonTv.setText(profile.mRecommendReason);
            reasonTv.setVisibility(View.VISIBLE);
        } else {
            reasonTv.setVisibility(View.GONE);
        }
    }
}
