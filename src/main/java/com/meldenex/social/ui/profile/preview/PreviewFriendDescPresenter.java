/*
 * Tracks the friend description last bound so profile LiveData updates call bindFriendDesc only
 * when the text differs; bindFriendDesc redraws through the parent and then records the current
 * value.
 */
package com.meldenex.social.ui.profile.preview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileFriendDescPresenter;

import app.base2.BaseFragment;

public class PreviewFriendDescPresenter extends ProfileFriendDescPresenter {
    public String friendDesc;

    public PreviewFriendDescPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    private void refreshIfFriendDescChanged(UserProfile profile) {
        // TextUtils.equals treats two nulls as equal, so a first profile with a null description
        // does not bind, while a "" snapshot taken with no profile does differ from null.
        if (!TextUtils.equals(friendDesc, profile.mFriendDesc)) {
            bindFriendDesc();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfFriendDescChanged(profile));
    }

    @Override
    public void bindFriendDesc() {
        super.bindFriendDesc();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile != null) {
            friendDesc = profile.mFriendDesc;
        } else {
            friendDesc = "";
        }
    }
}
