/*
 * Shows the MBTI section of the user's own profile, always visible. Depending on whether the
 * profile has MBTI data, it shows either the empty label with edit tips or the content group.
 * Tapping the edit group with no data opens the answer screen; afterwards it copies fresh MBTI
 * data from ProfileLoadHelper into the shown profile and redraws. With data present, the tap opens
 * the MBTI page.
 */
package com.meldenex.social.ui.profile.self;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.mbti.MbtiAnswerActivity;
import com.meldenex.social.ui.profile.presenter.ProfileMbtiPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class SelfProfileMbtiPresenter extends ProfileMbtiPresenter {

    public SelfProfileMbtiPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean isTrackingDisabled() {
        return true;
    }

    @Override
    public void refreshMbtiView() {
        // The three views are looked up from mbtiGroup on the first refresh and reused on later
        // ones.
        if (emptyView == null) {
            emptyView = mbtiGroup.findViewById(R.id.mbti_empty_tv);
            tipsView = mbtiGroup.findViewById(R.id.edit_mbti_tips);
            contentGroup = mbtiGroup.findViewById(R.id.mbti_content_group);
        }
        super.refreshMbtiView();
        // Set after the parent's refresh, so any visibility the parent gave mbtiGroup is replaced
        // by VISIBLE.
        mbtiGroup.setVisibility(View.VISIBLE);
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile == null || profile.mMbtiData == null) {
            ViewUtil.setVisibilityAll(View.VISIBLE, emptyView, tipsView);
            contentGroup.setVisibility(View.GONE);
        } else {
            ViewUtil.setVisibilityAll(View.GONE, emptyView, tipsView);
            contentGroup.setVisibility(View.VISIBLE);
        }
    }

    private void onEditMbti() {
        BaseActivity activity = getHost();
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (activity == null || profile == null) return;
        EventTracker.trackPage(activity, "mbti_edit_click");
        if (profile.mMbtiData == null) {
            // 未填MBTI，先开启答题页面，答题完成后，更新MBTI数据
            activity.startActivityForResultWithCallback(new Intent(activity, MbtiAnswerActivity.class), (requestCode, resultCode, data) -> {
                onMbtiAnswerResult(profile, requestCode, resultCode, data);
            });
        } else {
            openMbtiPage();
        }
    }

    public final void onMbtiAnswerResult(UserProfile profile, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The new data is read from ProfileLoadHelper's held profile, not from the result
            // Intent. If that profile has no MBTI data, nothing changes and no redraw happens.
            UserProfile refreshProfile = ProfileLoadHelper.getInstance().getData();
            if (refreshProfile != null && refreshProfile.mMbtiData != null) {
                profile.mMbtiData = refreshProfile.mMbtiData;
                refreshMbtiView();
            }
        }
    }

    private void onLookAllClick(View v) {
        onEditMbti();
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        ClickUtils.setDebouncedClickListener(mbtiGroup.findViewById(R.id.edit_mbti_group), this::onLookAllClick);
    }

    public View tipsView;
    public View emptyView;
    public View contentGroup;
}
