/*
 * Preview version of the interests section: it reveals a preview tip view and keeps a copy of the
 * interest tags last bound, so each profile LiveData update calls bindInterests only when the tags
 * differ. bindInterests draws through the parent and then rebuilds the copy from the current live
 * data value.
 */
package com.meldenex.social.ui.profile.preview;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileInterestingPresenter;
import com.meldenex.social.util.CollectionUtils;

import java.util.ArrayList;

import app.base2.BaseFragment;

public class PreviewInterestingPresenter extends ProfileInterestingPresenter {
    public ArrayList<IconTag> interestsList;

    public PreviewInterestingPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    private void refreshIfInterestsChanged(UserProfile profile) {
        // A null snapshot means nothing has been bound yet, so the first update binds whatever its
        // contents.
        if (interestsList != null && CollectionUtils.isSameList(interestsList, profile.mInterestsData)) {
            return;
        }
        bindInterests();
    }

    @Override
    public void bindInterests() {
        super.bindInterests();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        interestsList = new ArrayList<>();
        if (!(profile == null || profile.mInterestsData == null)) {
            interestsList.addAll(profile.mInterestsData);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfInterestsChanged(profile));
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        rootView.findViewById(R.id.preview_interesting_tips_tv).setVisibility(View.VISIBLE);
    }
}
