/*
 * Redraws the section on each profile LiveData change. With a non-empty question list, it shows
 * the list and its title and renders the questions. Otherwise it renders null and shows the edit
 * tips and the empty label instead. Tapping the edit group opens the TalriVan page through the
 * parent.
 */
package com.meldenex.social.ui.profile.self;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.preview.PreviewTalriVanPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseFragment;

/**
 * Own-profile version of the TalriVan section. It stays visible when there are no questions and
 * shows edit tips and an empty label in their place.
 */
public class SelfProfileTalriVanPresenter extends PreviewTalriVanPresenter {

    public SelfProfileTalriVanPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean shouldSkipTrack() {
        return true;
    }

    @Override
    public void bindTalriVan() {
        // Returns before any view changes when there is no host activity.
        if (getHost() == null) return;
        talriVanGroup.setVisibility(View.VISIBLE);
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile != null && profile.mTalriVanQuestions != null && !profile.mTalriVanQuestions.isEmpty()) {
            ViewUtil.setVisibilityAll(View.VISIBLE, recyclerGroup, titleView);
            ViewUtil.setVisibilityAll(View.GONE, editTipsView, emptyTextView);
            this.renderQuestions(profile.mTalriVanQuestions);
        } else {
            // Called with null before the list is hidden, so a missing list and an empty list are
            // rendered the same way.
            this.renderQuestions(null);
            ViewUtil.setVisibilityAll(View.GONE, recyclerGroup, titleView);
            ViewUtil.setVisibilityAll(View.VISIBLE, editTipsView, emptyTextView);
        }
    }

    private void onProfileChanged(UserProfile profile) {
        this.bindTalriVan();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observed with the fragment as owner, so updates stop when the fragment's lifecycle ends.
        viewModel.getProfileLiveData().observe(fragment, this::onProfileChanged);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        // These fields are assigned before super.setRootView, so they are already set if that call
        // leads to bindTalriVan.
        editTipsView = rootView.findViewById(R.id.edit_ling_xi_tips);
        emptyTextView = rootView.findViewById(R.id.ling_xi_empty_tv);
        titleView = rootView.findViewById(R.id.ling_xi_recycler_view_title);
        super.setRootView(rootView);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.edit_ling_xi_group), this::onLookAllClicked);
    }

    private void onLookAllClicked(View v) {
        openTalriVan();
    }

    public View editTipsView;
    public View titleView;
    public TextView emptyTextView;
}
