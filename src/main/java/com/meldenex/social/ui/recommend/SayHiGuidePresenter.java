/*
 * Shows a one-time hint popup above the say-hi button. When a profile arrives or the fragment
 * resumes, scheduleGuide clears any pending or visible popup. It then shows the hint at once if
 * the KEY_IS_NEW_USER preference is true, or posts it on the main handler after SHOW_DELAY_MS.
 * showGuide checks again that the button exists, the fragment is resumed and the activity is at
 * least started, then writes the flag false. The hint is hidden on pause, when the root view is
 * cleared and on any status other than SUCCESS.
 */
package com.meldenex.social.ui.recommend;

import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.PopupUtil;
import com.meldenex.social.util.ViewUtil;

public class SayHiGuidePresenter extends BasePresenter {

    /**
     * The delay is 10,000 ms before the hint shows on the delayed path.
     */
    public static final int SHOW_DELAY_MS = 10 * 1000;

    public RecommendProfileViewModel viewModel;

    public View sayHiButton;

    public PopupWindow guidePopup;

    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the post made by
     * scheduleGuide.
     */
    public final Runnable showGuideRunnable = this::showGuide;

    public SayHiGuidePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    private void onUserChanged(UserProfile userProfile) {
        scheduleGuide();
    }

    private void showGuide() {
        ComponentActivity activity = getHost();
        if (sayHiButton == null || !fragment.isResumed() || activity == null || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        guidePopup = PopupUtil.showPopupWindowAbove(sayHiButton, R.layout.say_hi_guide_popup, "对TA感兴趣？先打个招呼吧", 0, -ViewUtil.dpToPx(12));
        // Writing false means later schedules take the delayed path; the preference defaults to
        // false, so the immediate path runs only while the flag is true.
        PreferenceUtil.putUserBoolean("KEY_IS_NEW_USER", false);
    }

    public final void hideGuide() {
        // Removing the posted runnable first stops a delayed show from appearing after the hint
        // has been hidden.
        MainThreadPoster.getMainHandler().removeCallbacks(showGuideRunnable);
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            guidePopup = null;
        }
    }

    public final void onStatusChanged(RecommendViewModel.RecommendStatus status) {
        Log.verbose(TAG, "receive status " + status);
        if (status.status != RecommendViewModel.StatusType.SUCCESS) {
            hideGuide();
        }
    }

    public final void scheduleGuide() {
        hideGuide();
        // Nothing is scheduled while the fragment is paused or before a profile is loaded;
        // onResume and onUserChanged call this again.
        if (!fragment.isResumed() || viewModel.getProfileLiveData().getValue() == null) {
            return;
        }
        if (PreferenceUtil.getUserBoolean("KEY_IS_NEW_USER", false)) {
            showGuide();
        } else {
            MainThreadPoster.getMainHandler().postDelayed(showGuideRunnable, SHOW_DELAY_MS);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        viewModel.getProfileLiveData().observe(fragment, this::onUserChanged);
        new ViewModelProvider(fragment).get(RecommendViewModel.class).getStatus().observe(fragment, this::onStatusChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleGuide();
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        hideGuide();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        sayHiButton = rootView.findViewById(R.id.sayHiBtn);
    }
}
