package com.meldenex.social.ui.profile.preview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.talrivan.TalriVanActivity;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.profile.presenter.ProfileTalriVanPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;

import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

/**
 * TalriVan preview: keeps the last score and questions so updates rebind only on change, and reloads
 * the profile from the server after a TalriVan screen returns OK.
 */
public class PreviewTalriVanPresenter extends ProfileTalriVanPresenter {
    public int talriVanScore;
    public List<QuizQuestion> talriVanQuestions;

    public PreviewTalriVanPresenter(@NonNull BaseFragment hostFragment) {
        super(hostFragment);
    }

    // Gives TalriVanLoadCallback access to the inherited view model.
    public static RecommendProfileViewModel getViewModel(PreviewTalriVanPresenter presenter) {
        return presenter.viewModel;
    }

    private void refreshIfTalriVanChanged(UserProfile profile) {
        // A null snapshot or a null profile always rebinds, and bindTalriVan then reads the current
        // live data value itself.
        if (talriVanQuestions == null || profile == null || talriVanScore != profile.mTalriVanScore || !CollectionUtils.isSameList(talriVanQuestions, profile.mTalriVanQuestions)) {
            bindTalriVan();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, profile -> refreshIfTalriVanChanged(profile));
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        ViewUtil.setVisibilityAll(View.VISIBLE, rootView.findViewById(R.id.preview_ling_xi_tips_tv));
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.look_all_ling_xi_tv), v -> onLookAllClicked(v));
    }

    private void onLookAllClicked(View v) {
        openTalriVan();
    }

    /**
     * Overridden as a no-op. In this preview, new data arrives through loadTalriVanFromServer and
     * the profile observer.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onCompareDone() {
        // Posted to the root view, so the load starts on a later main-thread pass rather than
        // inside the result callback.
        rootView.post(() -> loadTalriVanFromServer());
    }

    @Override
    public void bindTalriVan() {
        super.bindTalriVan();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        talriVanScore = profile.mTalriVanScore;
        // The profile's list is kept by reference, so the snapshot and the profile share the same
        // list object.
        talriVanQuestions = profile.mTalriVanQuestions;
    }

    public void openTalriVan() {
        BaseActivity activity = getHost();
        UserProfile value = viewModel.getProfileLiveData().getValue();
        if (activity != null && value != null) {
            EventTracker.trackPage(getHost(), "talrivan_click");
            // With no questions yet the quiz screen opens; otherwise the answer screen opens.
            activity.startActivityForResultWithCallback(new Intent(activity, CollectionUtils.isEmpty(value.mTalriVanQuestions) ? TalriVanActivity.class : TalriVanAnswerActivity.class), (requestCode, resultCode, data) -> onTalriVanResult(requestCode, resultCode, data));
        }
    }

    public final void onTalriVanResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other result, including cancel, leaves the section
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            onCompareDone();
        }
    }

    public final void loadTalriVanFromServer() {
        // The load is bound to the fragment's lifecycle, and its result comes back through
        // TalriVanLoadCallback.
        ProfileLoadHelper.getInstance().loadWithLoading(fragment.requireActivity(), false, true, fragment.getLifecycle(), new TalriVanLoadCallback(this));
    }
}
