/*
 * Shows a tips card on the recommend screen when the shared RecommendViewModel reports the no-more
 * state with new-style data, and hides it for every other status. setRootView has to run before a
 * status arrives, because it finds the ViewStub and the next button. onCreate subscribes to the
 * status LiveData with the fragment as lifecycle owner. The stub is inflated lazily the first time
 * tips are shown, and the card's texts, images and action button are refilled on every showing.
 */
package com.meldenex.social.ui.recommend;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.RecommendData;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

public class TipsPresenter extends BasePresenter {
    public ViewStub tipsViewStub;
    public View tipsGroup;
    public ImageView iconImage;
    public ImageView backgroundImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView actionButton;
    public TextView skipButton;
    public View nextButton;

    public TipsPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    private void inflateTipsLayout() {
        // A null stub means inflation already happened or setRootView found no stub.
        if (tipsViewStub == null) return;
        View inflated = null;
        try {
            inflated = tipsViewStub.inflate();
        } catch (Exception e) {
            // Fall back to the root view if the stub cannot be inflated
            inflated = rootView;
        }
        if (inflated == null) {
            return;
        }
        // Cleared after one use because a ViewStub leaves the hierarchy once inflated and cannot
        // be inflated again.
        tipsViewStub = null;
        tipsGroup = inflated.findViewById(R.id.tips_group);
        if (tipsGroup == null) return;
        iconImage = tipsGroup.findViewById(R.id.tips_icon_iv);
        backgroundImage = tipsGroup.findViewById(R.id.tips_bg_iv);
        titleText = tipsGroup.findViewById(R.id.tips_title);
        subtitleText = tipsGroup.findViewById(R.id.tips_subtitle);
        actionButton = tipsGroup.findViewById(R.id.tips_btn);
        skipButton = tipsGroup.findViewById(R.id.tips_skip_btn);
        ClickUtils.setDebouncedClickListener(skipButton, this::onSkipClicked);
    }

    private void onSkipClicked(View view) {
        Log.verbose(TAG, "skip clicked");
        EventTracker.trackPage(fragment.requireActivity(), "next_time_click");
        // Skip reuses the screen's next button by simulating its click, so both take the same
        // path.
        clickNextButton();
    }

    private void clickNextButton() {
        if (nextButton != null) {
            nextButton.performClick();
        }
    }

    private void showTips(RecommendData data) {
        if (tipsGroup == null) {
            inflateTipsLayout();
        }
        // Still null when the inflated or fallback view has no tips_group, and then nothing is
        // shown.
        if (tipsGroup == null) return;
        Log.verbose(TAG, "showNoDataLayout");
        tipsGroup.setVisibility(View.VISIBLE);
        titleText.setText(data.mTitle);
        subtitleText.setText(data.mSubTitle);
        Glide.with(iconImage).load(data.mIconUrl).into(iconImage);
        Glide.with(backgroundImage).load(data.mBackgroundUrl).into(backgroundImage);
        actionButton.setText(data.mButtonText);
        skipButton.setText(data.mSkipText);
        // Rebound on every showing so the click uses the latest data's scheme and button text.
        ClickUtils.setDebouncedClickListener(actionButton, (v) -> onActionClicked(data, v));
    }

    public final void onStatusChanged(RecommendViewModel.RecommendStatus status) {
        Log.verbose(TAG, "receive status " + status);
        // All three conditions must hold; otherwise the group is made INVISIBLE, which keeps its
        // space in the layout.
        if (status.status == RecommendViewModel.StatusType.NO_MORE_TYPE && status.data != null && status.data.mIsNewStyle) {
            showTips(status.data);
        } else {
            ViewUtil.setVisibilityAll(View.INVISIBLE, tipsGroup);
        }
    }

    public final void onActionClicked(RecommendData data, View view) {
        Log.verbose(TAG, "btn clicked");
        EventTracker.trackPageWithParam(fragment.requireActivity(), "go_to_click", "content", StringUtil.nullToEmpty(data.mButtonText));
        // The scheme carried in the status data decides where the button leads.
        ActivityUtil.openScheme(fragment.requireActivity(), data.mScheme, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new ViewModelProvider(fragment).get(RecommendViewModel.class)
                .getStatus()
                .observe(fragment, this::onStatusChanged);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        tipsViewStub = root.findViewById(R.id.tips_view_stub);
        nextButton = root.findViewById(R.id.next_btn);
    }
}
