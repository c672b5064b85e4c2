/*
 * Adds editing to the inherited "about me" section for the user's own profile. Tapping the edit
 * group opens AboutActivity. When that activity returns RESULT_OK, the presenter posts the profile
 * held in ProfileLoadHelper into the view model's live data. populateAboutMe shows a tips view
 * when the list is empty, skips re-rendering when the list object is unchanged, and shows a "+N"
 * score when it is positive. clearRootView resets the cached list so the next bind renders again.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.about.AboutActivity;
import com.meldenex.social.ui.profile.preview.PreviewAboutPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;

import java.util.List;

public class SelfProfileAboutPresenter extends PreviewAboutPresenter {
    public static final String TAG = "SelfProfileAbout";

    public View tipsView;
    public TextView scoreView;
    /**
     * The last list rendered, compared by reference rather than by contents.
     */
    @Nullable
    public List<IconTag> aboutMeList;

    public SelfProfileAboutPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onEditClick(View view) {
        openAboutEdit();
    }

    public final void openAboutEdit() {
        EventTracker.trackPage(getHost(), "about_me_click");
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        // Nothing opens while the profile has not loaded. The profile read here is passed on to
        // the result callback.
        if (userProfile == null) {
            return;
        }

        final BaseActivity activity = (BaseActivity) fragment.requireActivity();
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivityForResultWithCallback(intent,
                (requestCode, resultCode, data) -> {
                    onAboutResult(userProfile, requestCode, resultCode, data);
                });
    }

    public final void onAboutResult(UserProfile userProfile, int requestCode, int resultCode, Intent data) {
        // Other result codes leave the view model unchanged. postValue delivers the new profile to
        // observers asynchronously on the main thread.
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG, "设置关于信息成功");
            UserProfile latestProfile = ProfileLoadHelper.getInstance().getData();
            if (latestProfile != null) {
                viewModel.getProfileLiveData().postValue(latestProfile);
            }
        }
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        // Dropping the cached list makes the next populateAboutMe render again even when the
        // profile's list object is the same.
        aboutMeList = null;
    }

    @Override
    public void setRootView(@NonNull View view) {
        tipsView = view.findViewById(R.id.edit_about_tips);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.edit_about_group), this::onEditClick);
        scoreView = view.findViewById(R.id.about_me_score_tv);
        super.setRootView(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void populateAboutMe() {
        Log.verbose(TAG, "updateView");
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile != null && profile.mAboutMe != null && !profile.mAboutMe.isEmpty()) {
            tipsView.setVisibility(View.INVISIBLE);
            // A new list object re-renders even with equal contents. The early return also skips
            // the score and aboutGroup visibility updates below.
            if (this.aboutMeList == profile.mAboutMe) {
                //引用未改
                Log.verbose(TAG, "data not changed");
                return;
            }

            this.aboutMeList = profile.mAboutMe;
            super.populateAboutMe();
        } else {
            Log.verbose(TAG, "no data");
            tipsView.setVisibility(View.VISIBLE);
            // The first child of aboutGroup is kept, and the rendered items after it are removed.
            ViewUtil.removeChildrenExceptFirst(aboutGroup);
        }

        // A null profile or a score of zero or less hides the score view and removes its space.
        if (profile != null && profile.mAboutMeScore > 0) {
            scoreView.setText("+" + profile.mAboutMeScore);
            scoreView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
        }

        aboutGroup.setVisibility(View.VISIBLE);
    }
}
