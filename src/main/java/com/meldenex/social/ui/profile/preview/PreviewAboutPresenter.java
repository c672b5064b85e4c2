/*
 * Mirrors the profile's about-me tags into aboutItems so the inherited UI is rebuilt only when
 * they change. Each profile update runs refreshIfAboutChanged, which skips populateAboutMe when
 * the snapshot matches; populateAboutMe redraws through the parent and then re-copies the current
 * tags.
 */
package com.meldenex.social.ui.profile.preview;

import androidx.annotation.NonNull;

import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileAboutPresenter;
import com.meldenex.social.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;

public class PreviewAboutPresenter extends ProfileAboutPresenter {
    public List<IconTag> aboutItems = new ArrayList<>();

    public PreviewAboutPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    private void refreshIfAboutChanged(UserProfile profile) {
        if (aboutItems != null && CollectionUtils.isSameList(aboutItems, profile.mAboutMe)) {
            return;
        }
        populateAboutMe();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfAboutChanged(profile));
    }

    @Override
    public void populateAboutMe() {
        super.populateAboutMe();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // A fresh list filled by copying, so later changes to the profile's list don't alter the
        // snapshot; a null profile or tag list leaves it empty.
        aboutItems = new ArrayList();
        if (!(profile == null || profile.mAboutMe == null)) {
            aboutItems.addAll(profile.mAboutMe);
        }
    }
}
