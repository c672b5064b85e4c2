/*
 * Preview moment section: it records the moment object last shown, rebinds on profile updates
 * whose moment is a different object, and opens another user's moment page for the current
 * profile. When that page returns RESULT_OK, it reloads the profile through ProfileLoadHelper with
 * a MomentLoadCallback. That callback's success posts the new profile to the shared LiveData,
 * which reaches refreshIfMomentChanged.
 */
package com.meldenex.social.ui.profile.preview;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.PostContent;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileMomentPresenter;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base.MomentHelper;
import app.viewmodel.RecommendProfileViewModel;

public class PreviewMomentPresenter extends ProfileMomentPresenter {
    public PostContent momentData;

    public PreviewMomentPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    // Accessors used by MomentLoadCallback for inherited fields.
    public static String getSuccessLogTag(PreviewMomentPresenter presenter) {
        return presenter.TAG;
    }

    public static RecommendProfileViewModel getViewModel(PreviewMomentPresenter presenter) {
        return presenter.viewModel;
    }

    public static String getFailureLogTag(PreviewMomentPresenter presenter) {
        return presenter.TAG;
    }

    private void refreshIfMomentChanged(UserProfile profile) {
        // Compares references, not contents: a reloaded profile carrying an equal but newly built
        // PostContent still triggers refreshMomentView.
        if (momentData != profile.mMomentData) {
            refreshMomentView();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfMomentChanged(profile));
    }

    @Override
    public void openMomentPage() {
        BaseActivity activity = getHost();
        UserProfile value = viewModel.getProfileLiveData().getValue();
        if (activity != null && value != null) {
            Intent intent = MomentHelper.createOtherMomentIntent(activity, value.mId, null);
            // Attaches the whole profile under USER_INFO, in addition to the id passed to
            // MomentHelper.
            intent.putExtra("USER_INFO", value);
            activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
                onMomentResult(activity, requestCode, resultCode, data);
            });
        }
    }

    @Override
    public void refreshMomentView() {
        super.refreshMomentView();
        momentData = viewModel.getProfileLiveData().getValue().mMomentData;
    }

    public final void onMomentResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK return reloads; the load is tied to the fragment's lifecycle and
            // reports through MomentLoadCallback.
            ProfileLoadHelper.getInstance().loadWithLoading(activity, false, true, fragment.getLifecycle(), new MomentLoadCallback(this));
        }
    }
}
