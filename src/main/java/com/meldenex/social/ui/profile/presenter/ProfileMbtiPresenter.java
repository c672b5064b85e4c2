/*
 * Shows the MBTI section of a profile page and opens the MBTI screen from it. onCreate takes the
 * activity-scoped RecommendProfileViewModel, and setRootView reads that model, so onCreate must
 * run first. setRootView binds the child views of the MBTI group, wires the "look all" button and
 * draws the section once. A tap opens MbtiActivity with a result callback. When that returns
 * RESULT_OK for the signed-in user's own profile, the cached MBTI data is copied into the profile
 * and refreshMbtiView redraws the section from the view model's current profile.
 */
package com.meldenex.social.ui.profile.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MbtiData;
import com.meldenex.social.ui.mbti.MbtiActivity;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class ProfileMbtiPresenter extends BasePresenter {

    public View eiLayout;
    public ViewGroup mbtiGroup;
    public TextView nameText;
    public TextView contentText;
    public ImageView iconView;
    public View nsLayout;
    public View ftLayout;
    public View jpLayout;
    public RecommendProfileViewModel viewModel;
    public View matchGroup;

    public ProfileMbtiPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onLookAllClick(View view) {
        openMbtiPage();
    }

    /**
     * Returns false here. A subclass can override it to skip the click event in openMbtiPage.
     */
    public boolean isTrackingDisabled() {
        return false;
    }

    /**
     * Acts only on RESULT_OK and only when the profile is the signed-in user's. The new data comes
     * from ProfileLoadHelper's cached profile, not from the result intent, and if that cache has
     * no MBTI data the view is left as it was.
     */
    public final void onMbtiResult(UserProfile userProfile, int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (CurrentUser.isCurrentUser(userProfile.mId)) {
                UserProfile profile = ProfileLoadHelper.getInstance().getData();
                if (profile != null && profile.mMbtiData != null) {
                    // This changes the profile object captured when the page was opened.
                    // refreshMbtiView reads the live data value, so the redraw shows the new data
                    // when the live data still holds that same instance.
                    userProfile.mMbtiData = profile.mMbtiData;
                    refreshMbtiView();
                }
            }
        }
    }

    /**
     * Returns without doing anything when there is no host activity or no profile yet. The result
     * comes back through the callback lambda, which keeps the profile instance to update.
     */
    public void openMbtiPage() {
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        if (userProfile != null) {
            if (!this.isTrackingDisabled()) {
                // A null mExtraInfo is passed through StringUtil.nullToEmpty before it is logged.
                EventTracker.trackPageWithParam(activity, "mbti_click", "extra_info", StringUtil.nullToEmpty(userProfile.mExtraInfo));
            }

            Intent intent = new Intent(activity, MbtiActivity.class);
            intent.putExtra("USER_ID", userProfile.mId);
            activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
                onMbtiResult(userProfile, requestCode, resultCode, data);
            });
        }
    }

    /**
     * Needs setRootView to have found mbti_group, because the bound views are used without null
     * checks.
     */
    @SuppressLint("SetTextI18n")
    public void refreshMbtiView() {
        if (getHost() == null) {
            return;
        }
        UserProfile user = viewModel.getProfileLiveData().getValue();
        // With no profile, or a profile without MBTI data, the whole group is hidden.
        if (user == null || user.mMbtiData == null) {
            mbtiGroup.setVisibility(View.GONE);
            return;
        }

        MbtiData mbti = user.mMbtiData;
        mbtiGroup.setVisibility(View.VISIBLE);
        nameText.setText(mbti.mName);
        contentText.setText(mbti.mSummary);
        Glide.with(iconView).load(mbti.mIcon).into(iconView);
        // If any one axis score is negative, all four axis rows are hidden together. For example,
        // E=60 and N=-1 hides every row. The E score is read through getEValue(), while the other
        // three are read as fields.
        if (mbti.getEValue() < 0 || mbti.mNValue < 0 || mbti.mFValue < 0 || mbti.mJValue < 0) {
            ViewUtil.setVisibilityAll(View.GONE, eiLayout, nsLayout, ftLayout, jpLayout);
        } else {
            ViewUtil.setVisibilityAll(View.VISIBLE, eiLayout, nsLayout, ftLayout, jpLayout);
        }
        ViewUtil.setVisibilityAll(mbti.mIsMatch ? View.VISIBLE : View.GONE, matchGroup);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoping the model to the activity lets every presenter on the page share one profile
        // live data.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);
        // All child lookups are done inside mbtiGroup. A layout without that group leaves every
        // field null and skips the first refresh.
        mbtiGroup = view.findViewById(R.id.mbti_group);
        if (mbtiGroup != null) {
            nameText =  mbtiGroup.findViewById(R.id.mbti_name_tv);
            contentText = mbtiGroup.findViewById(R.id.mbti_content_tv);
            iconView = mbtiGroup.findViewById(R.id.mbti_icon);
            eiLayout =  mbtiGroup.findViewById(R.id.mbti_e_i_layout);
            nsLayout =  mbtiGroup.findViewById(R.id.mbti_n_s_layout);
            ftLayout =  mbtiGroup.findViewById(R.id.mbti_f_t_layout);
            jpLayout =  mbtiGroup.findViewById(R.id.mbti_j_p_layout);
            matchGroup = mbtiGroup.findViewById(R.id.mbtiMatchGroup);

            UserProfile profile = viewModel.getProfileLiveData().getValue();

            // The "look all" button is looked up from the root view, not from mbtiGroup, and gets
            // a debounced listener.
            ClickUtils.setDebouncedClickListener(view.findViewById(R.id.look_all_mbti_tv), v -> {
                onLookAllClick(v);
            });

            refreshMbtiView();
        }
    }
}
