/*
 * Opens the user's shareable card screen when share_card_group is tapped. onCreate takes the
 * activity-scoped view model. setRootView attaches a debounced click listener, and the click reads
 * the current profile, logs share_click with its extra info and starts MyCardActivity with that
 * profile.
 */
package com.meldenex.social.ui.profile.presenter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.mycard.MyCardActivity;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ClickUtils;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseFragment;

public class SharePresenter extends BasePresenter {

    public RecommendProfileViewModel viewModel;

    public SharePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * With no profile loaded, the tap is ignored and no event is logged.
     */
    private void onShareClick(View view) {
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        if (userProfile == null) {
            return;
        }
        EventTracker.trackPageWithParam(fragment.requireActivity(), "share_click",
                "extra_info", StringUtil.nullToEmpty(userProfile.mExtraInfo));
        MyCardActivity.startWithProfile(fragment.requireActivity(), userProfile);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        // The listener is debounced through ClickUtils, so a quick double tap goes through
        // ClickUtils' filter before onShareClick runs.
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.share_card_group), v -> {
            onShareClick(v);
        });
    }

}
