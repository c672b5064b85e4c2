/*
 * Fills and wires the header of a moment detail screen: the author's avatar, online dot, name, age
 * and gender badge, school, education and real-name marks, and a follow button. refreshUserInfo
 * reads the user from the view model and redraws all of it; it runs on each user LiveData change
 * and on every resume, and returns early while no user is loaded. Taps on the avatar, name-age
 * badge and education row open the author's profile, and the follow button toggles following
 * through MomentHelper, then redraws and returns a moment result.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;

import app.base.MomentHelper;

import app.base2.BaseFragment;

/**
 * 说说标题组件，包含用户头像、姓名、关注按钮。
 */
public class MomentDetailTitlePresenter extends MomentDetailBasePresenter {
    private TextView followButton;
    private ImageView avatarImage;
    private View userStatusView;
    private TextView nameText;
    private ImageTextGroup nameAgeGroup;
    private ImageView nameFlagImage;
    private View basicGroup;
    private TextView schoolText;
    private TextView eduVerifiedText;
    private LinearLayout eduGroup;
    private View verifiedFlagView;

    public MomentDetailTitlePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getUserData().observe(fragment, this::onUserChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        this.followButton = rootView.findViewById(R.id.follow_btn);
        ClickUtils.setDebouncedClickListener(this.followButton, this::onFollowClick);
        this.avatarImage = rootView.findViewById(R.id.avatar_img);
        this.userStatusView = rootView.findViewById(R.id.user_status);
        this.nameText = rootView.findViewById(R.id.name_tv);
        this.nameAgeGroup = rootView.findViewById(R.id.name_age_group);
        this.nameFlagImage = rootView.findViewById(R.id.name_flag_img);
        this.eduGroup = rootView.findViewById(R.id.edu_group);
        this.schoolText = rootView.findViewById(R.id.school_tv);
        this.eduVerifiedText = rootView.findViewById(R.id.edu_verified_tv);
        this.basicGroup = rootView.findViewById(R.id.basic_group);
        // Bound to the same view id as nameFlagImage, so both fields point at one view, whose
        // visibility refreshUserInfo sets from real-name status.
        this.verifiedFlagView = rootView.findViewById(R.id.name_flag_img);
        ClickUtils.setDebouncedClickListener(this.avatarImage, this::onAvatarClick);
        ClickUtils.setDebouncedClickListener(nameAgeGroup, this::onNameClick);
        ClickUtils.setDebouncedClickListener(eduGroup, this::onEduClick);

        int screenWidth = ViewUtil.getScreenWidth(fragment.requireActivity());
        // The name is capped at screen width minus a fixed 252dp; e.g. a 1080px screen at density
        // 3 leaves 1080 - 756 = 324px.
        this.nameText.setMaxWidth(screenWidth - ViewUtil.dpToPx(96 + 24 + 88 + 8 + 16 + 20));
    }

    private void onFollowClick(View v) {
        followUser();
    }

    private void followUser() {
        // MomentHelper gets the current user, which may still be null, and refreshAfterFollow as
        // its callback.
        MomentHelper.toggleUserFollow(fragment, viewModel.getUserData().getValue(), this::refreshAfterFollow);
    }

    private void refreshAfterFollow() {
        refreshUserInfo();
        returnMomentResult();
    }

    private void onAvatarClick(View v) {
        openProfile();
    }

    private void onNameClick(View v) {
        openProfile();
    }

    private void onEduClick(View v) {
        openProfile();
    }

    private void openProfile() {
        UserProfile user = viewModel.getUserData().getValue();
        if (user == null) {
            return;
        }
        Activity activity = getHost();
        if (activity != null) {
            // Passes the current moment along and the full profile under USER_INFO; nothing opens
            // before the user loads or without a host activity.
            Intent intent = MomentHelper.createOtherMomentIntent(activity, user.mId, viewModel.getMomentData().getValue());
            intent.putExtra("USER_INFO", user);
            activity.startActivity(intent);
        }
    }

    private void onUserChanged(UserProfile user) {
        refreshUserInfo();
    }

    /**
     * 刷新 RealName、关注按钮、头像和姓名。
     */
    private void refreshUserInfo() {
        UserProfile user = viewModel.getUserData().getValue();
        if (user == null) {
            return;
        }
        // For the viewer's own moment the button is INVISIBLE rather than GONE, so it keeps its
        // space in the header.
        followButton.setVisibility(CurrentUser.isCurrentUser(user.mId) ? View.INVISIBLE : View.VISIBLE);
        basicGroup.setVisibility(View.VISIBLE);
        this.followButton.setEnabled(true);
        this.followButton.setSelected(user.isFollowing());
        // Mutual follow takes priority over plain following for the label, while the selected
        // state tracks isFollowing alone.
        if (user.getFollowStatus() == FollowStatus.FOLLOW_EACH) {
            this.followButton.setText("互关");
        } else if (user.isFollowing()) {
            this.followButton.setText("已关");
        } else {
            this.followButton.setText(R.string.social_follow);
        }
        // Without an anime avatar no load is issued, so whatever image the view already holds
        // stays.
        if (user.mAnimeAvatar != null) {
            Glide.with(this.avatarImage)
                    .load(user.mAnimeAvatar.mImageUrl)
                    .into(this.avatarImage);
        }
        this.userStatusView.setVisibility(user.mIsOnline ? View.VISIBLE : View.INVISIBLE);
        this.nameText.setText(user.mNickname);
        this.nameAgeGroup.setText(user.mAge + "").
                setImage(user.isMale() ? R.drawable.moment_male : R.drawable.moment_female);
        this.nameAgeGroup.setBackgroundResource(user.isMale() ? R.drawable.bg_male : R.drawable.bg_female);
        this.schoolText.setText(user.mSchool);
        // The school leaves 196dp, or 242dp when education status is 1 and the verified label
        // shows; e.g. at density 3 that is 726px off the screen width.
        this.schoolText.setMaxWidth(ViewUtil.getScreenWidth(schoolText.getContext()) - ViewUtil.dpToPx(196 + (user.mEduVerifiedStatus == 1 ? 46 : 0)));

        this.eduVerifiedText.setVisibility(user.mEduVerifiedStatus == 1  ? View.VISIBLE : View.INVISIBLE);
        this.verifiedFlagView.setVisibility(user.mIsRealNameVerified ? View.VISIBLE : View.GONE);
    }

}
