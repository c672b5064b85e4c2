/*
 * Drives the title bar of a user's moment list. The follow button stays invisible until the
 * fragment's MomentViewModel holds a profile. Then it is shown with text and a selected state that
 * reflect the follow status. It is redrawn on every LiveData change and on every resume. A click
 * toggles the follow through MomentHelper and redraws the button when that finishes.
 */
package com.meldenex.social.ui.moment.list.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.base.MomentHelper;
import app.base2.BaseFragment;
import app.moment.MomentViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

/**
 *  用户动态列表 - Title
 */
public class MomentListTitlePresenter extends BasePresenter {
    public MomentViewModel viewModel;
    public TextView followButton;

    public MomentListTitlePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void showFollowConfirm() {
        // The click listener is only set once a profile exists, so a profile is present whenever
        // this runs.
        MomentHelper.toggleUserFollow(fragment, viewModel.getUserLiveData().getValue(), () ->  refreshFollowButton());
    }

    private void onUserChanged(UserProfile user) {
        refreshFollowButton();
    }

    private void refreshFollowButton() {
        // === 右按钮：关注态
        UserProfile user = this.viewModel.getUserLiveData().getValue();
        // With no profile yet, the button keeps the INVISIBLE state it got in setRootView.
        if (user == null) {
            return;
        }

        followButton.setEnabled(true);
        followButton.setVisibility(View.VISIBLE);
        followButton.setSelected(user.isFollowing());
        // Mutual follow is checked before isFollowing so that it gets its own text. The selected
        // state still comes only from isFollowing.
        if (user.getFollowStatus() == FollowStatus.FOLLOW_EACH) {
            followButton.setText(R.string.social_follow_each);
        } else if (user.isFollowing()) {
            followButton.setText(R.string.social_followed);
        } else {
            followButton.setText(R.string.social_follow);
        }

        // === [动作]右按钮
        ClickUtils.setDebouncedClickListener(followButton, this::onFollowClick);
    }

    /**
     * 右按钮-关注/取消关注
     **/
    public final void onFollowClick(View v) {
        showFollowConfirm();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        viewModel = new ViewModelProvider(fragment).get(MomentViewModel.class);
        // The fragment is the lifecycle owner, so profile updates posted by the load presenter
        // arrive here only while the fragment is active.
        viewModel.getUserLiveData().observe(fragment, this::onUserChanged);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button is also redrawn on every resume, not only when the LiveData changes.
        refreshFollowButton();
    }

    @Override
    public void setRootView(View v) {
        super.setRootView(v);

        // A top margin equal to the status bar height keeps the title below the status bar when
        // content is laid out behind it.
        int padding_max_px = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(v.findViewById(R.id.title_layout), 0, padding_max_px, 0, 0);

        ((TextView) v.findViewById(R.id.title_tv)).setText(R.string.social_other_moment);

        // === 右按钮：关注态
        followButton = v.findViewById(R.id.title_right_btn);
        followButton.setVisibility(View.INVISIBLE);     // 打开页面时先放置着，后续更新个人信息后再判断
        // The button's background and text colour are state lists, so the selected flag set in
        // refreshFollowButton changes how it looks.
        followButton.setBackgroundResource(R.drawable.moment_follow_bg);
        followButton.setTextColor(ContextCompat.getColorStateList(SocialApp.getInstance(), R.color.moment_follow_text_color));
    }


}
