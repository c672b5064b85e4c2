/*
 * Shows the profile completeness score on the user's own profile as a number and as a split bar.
 * onCreate gets the activity-scoped RecommendProfileViewModel and redraws on each profile change.
 * setRootView must have run by then so that the score views exist. Tapping the score group shows a
 * tip in a bottom-centre popup.
 */
package com.meldenex.social.ui.profile.self;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PopupUtil;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

public class SelfProfileScorePresenter extends BasePresenter {

    public SelfProfileScorePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        layoutView = rootView.findViewById(R.id.profile_score_layout);
        scoreTextView = layoutView.findViewById(R.id.profile_score_tv);
        groupView = layoutView.findViewById(R.id.profile_score_group);
        ClickUtils.setDebouncedClickListener(groupView, this::onScoreTipClick);
    }

    private void onScoreTipClick(View v) {
        PopupUtil.showBottomCenterPopup(groupView, "资料填写越完善，越容易获得更多青睐哦");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the activity, so fragments in the same activity share this instance and its
        // profile.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        viewModel.getProfileLiveData().observe(fragment, this::onScoreDataChanged);
    }

    private void onScoreDataChanged(UserProfile userInfoInfoData) {
        this.refreshScore();
    }

    public final void refreshScore() {
        UserProfile userInfoInfoData = viewModel.getProfileLiveData().getValue();
        // Nothing is drawn until a profile is present.
        if (userInfoInfoData == null) return;
        Log.verbose(TAG, "adjustScore " + userInfoInfoData.mCompleteScore);
        scoreTextView.setText(String.valueOf(userInfoInfoData.mCompleteScore));
        View left = layoutView.findViewById(R.id.profile_score_tv_left_weight);
        // The two weights split the bar between the left and right spacers. A score of 70 gives 70
        // to the left and 30 to the right.
        ViewUtil.setLayoutWeight(left, userInfoInfoData.mCompleteScore);
        View right = layoutView.findViewById(R.id.profile_score_tv_right_weight);
        ViewUtil.setLayoutWeight(right, 100 - userInfoInfoData.mCompleteScore);
    }

    public View layoutView;
    public TextView scoreTextView;
    public View groupView;
    public RecommendProfileViewModel viewModel;
}
