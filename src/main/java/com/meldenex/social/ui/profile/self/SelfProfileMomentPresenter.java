/*
 * Shows the moment section of the user's own profile and lets the user publish a new moment. The
 * section redraws on every profile LiveData change. It shows edit tips and an empty label when
 * there is no moment or only a text one. Tapping the edit group opens the publish screen; a
 * RESULT_OK result reloads the profile with ProfileRefreshCallback, whose success posts to the
 * same LiveData and so redraws this view. The static accessors give that callback the tag and the
 * view model.
 */
package com.meldenex.social.ui.profile.self;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.moment.publish.MomentPublishActivity;
import com.meldenex.social.ui.profile.presenter.ProfileMomentPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

public class SelfProfileMomentPresenter extends ProfileMomentPresenter {

    public SelfProfileMomentPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean isTrackingDisabled() {
        return true;
    }

    @Override
    public void refreshMomentView() {
        super.refreshMomentView();
        // Returns before touching any view when there is no host activity.
        if (getHost() == null) return;
        contentGroup.setVisibility(View.VISIBLE);
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // A text-only moment is handled like no moment at all, so tips and the empty label show.
        // Only a moment that is not text-only hides them.
        if (profile == null || profile.mMomentData == null || profile.mMomentData.isTextOnly()) {
            ViewUtil.setVisibilityAll(View.VISIBLE, editTipsView, emptyTextView);
        } else {
            ViewUtil.setVisibilityAll(View.GONE, editTipsView, emptyTextView);
        }
    }

    private void onLookAllClick(View v) {
        this.openMomentPublish();
    }

    public static String getLogTag(SelfProfileMomentPresenter presenter) {
        return presenter.TAG;
    }

    public static RecommendProfileViewModel getViewModel(SelfProfileMomentPresenter presenter) {
        return presenter.viewModel;
    }

    public static String getPresenterTag(SelfProfileMomentPresenter presenter) {
        return presenter.TAG;
    }

    public final void onMomentPublished(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK starts a reload, and the reload is bound to the fragment's lifecycle.
            // Cancelled results load nothing.
            ProfileLoadHelper.getInstance().loadWithLoading(activity, false, true, fragment.getLifecycle(), new ProfileRefreshCallback(this));
        }
    }

    private void openMomentPublish() {
        BaseActivity activity = getHost();
        if (activity == null) return;
        MomentPublishActivity.launchPublish(activity, null, (requestCode, resultCode, data) -> this.onMomentPublished(activity, requestCode, resultCode, data));
    }

    private void onMomentChanged(UserProfile profile) {
        this.refreshMomentView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileLiveData().observe(fragment, this::onMomentChanged);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        // Assigned before super.setRootView, so these fields are already set if that call leads to
        // refreshMomentView.
        editTipsView = rootView.findViewById(R.id.edit_moment_tips);
        emptyTextView = rootView.findViewById(R.id.moment_empty_tv);
        contentTextView = rootView.findViewById(R.id.moment_content_tv);
        super.setRootView(rootView);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.edit_moment_group), this::onLookAllClick);
    }

    public View editTipsView;
    public TextView emptyTextView;
    public TextView contentTextView;
}
