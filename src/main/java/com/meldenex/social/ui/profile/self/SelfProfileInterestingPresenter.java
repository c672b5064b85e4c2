/*
 * Runs the interest tags section of the user's own profile. onCreate observes the profile
 * LiveData, and each change calls bindInterests, which skips rebinding when the same interests
 * list object is already bound. The edit group opens EditInterestingActivity2; the all-interests
 * button opens MyInterestingActivity when interests exist, else the editor. Both results re-post
 * ProfileLoadHelper's profile, which reaches bindInterests through the observer.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.interesting.MyInterestingActivity;
import com.meldenex.social.ui.interesting.edit.EditInterestingActivity2;
import com.meldenex.social.ui.profile.presenter.ProfileInterestingPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;

import java.util.ArrayList;

public class SelfProfileInterestingPresenter extends ProfileInterestingPresenter {
  public static final String TAG = "SelfProfileInterest";
  /**
   * Compared by reference in bindInterests, so a new list rebinds even with equal contents.
   */
  @Nullable // 如果非null，说明已有
  public ArrayList<IconTag> interestsData;
  /**
   * Needed because a null interestsData is also a valid bound state: a profile without interests
   * binds once, and later posts with the same null list are skipped.
   */
  private boolean interestsBound;

  public View allInterestingBtn;
  public View interestingGroup;
  public TextView scoreView;

  public SelfProfileInterestingPresenter(@NonNull BaseFragment fragment) {
    super(fragment);
  }

  @Override
  public boolean isInterestLimited() {
    return true;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void bindInterests() {
    Log.verbose(TAG, "updateView");
    // A null profile resets the cache and still falls through to bind the empty state.
    UserProfile data = viewModel.getProfileLiveData().getValue();
    if (data == null) {
      interestsData = null;
      interestsBound = false;
    } else {
      if (interestsBound && interestsData == data.mInterestsData) {
        Log.verbose(TAG, "data not changed");
        return;
      } else {
        interestsData = data.mInterestsData;
        interestsBound = true;
      }
    }
    super.bindInterests();

    interestGroup.setVisibility(View.VISIBLE);
    interestingGroup.setVisibility(View.VISIBLE);
    // Shown only above five interests: six shows the button, five hides it.
    allInterestingBtn.setVisibility(
        interestsData != null && interestsData.size() > 5 ? View.VISIBLE : View.GONE
    );

    // A positive score shows as "+N", e.g. 4 gives "+4"; otherwise the badge is removed.
    if (data != null && data.mInterestScore > 0) {
      scoreView.setText("+" + data.mInterestScore);
      scoreView.setVisibility(View.VISIBLE);
    } else {
      scoreView.setVisibility(View.GONE);
    }
  }

  public final void gotoEditInterestingActivity() {
    Log.verbose(TAG, "gotoAllInterestingActivity");
    BaseActivity activity = (BaseActivity) fragment.requireActivity();
    activity.startActivityForResultWithCallback(
        new Intent(activity, EditInterestingActivity2.class),
        this::onEditInterestingResult
    );
  }

  @Override
  public void onCreate() {
    super.onCreate();
    viewModel.getProfileLiveData().observe(
        fragment, value -> onViewModelChanged(value)
    );
  }

  private void onViewModelChanged(UserProfile profile) {
    bindInterests();
  }

  public final void onInterestsClick() {
    EventTracker.trackPage(getHost(), "interests_click");
    UserProfile data = viewModel.getProfileLiveData().getValue();
    if (data == null) {
      return;
    }
    // With at least one interest the overview screen opens; otherwise the user goes straight to
    // the editor.
    if (CollectionUtils.isNotEmpty(data.mInterestsData)) { // 有兴趣
      BaseActivity activity = (BaseActivity) fragment.requireActivity();
      activity.startActivityForResultWithCallback(
          new Intent(activity, MyInterestingActivity.class),
          this::onMyInterestingResult
      );
    } else { // 没兴趣，则到编辑页面
      gotoEditInterestingActivity();
    }
  }

  public final void onMyInterestingResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      Log.verbose(TAG, "设置兴趣信息成功");
      UserProfile profile = ProfileLoadHelper.getInstance().getData();
      if (profile != null) {
        viewModel.getProfileLiveData().postValue(profile);
      }
    }
  }

  public final void onEditInterestingResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      Log.verbose(TAG, "设置兴趣信息成功");
      UserProfile profile = ProfileLoadHelper.getInstance().getData();
      if (profile != null) {
        viewModel.getProfileLiveData().postValue(profile);
      }
    }
  }

  @Override
  public void clearRootView() {
    // Resetting the cache makes the next bindInterests draw into newly set views instead of
    // skipping.
    super.clearRootView();
    interestsData = null;
    interestsBound = false;
  }

  @Override
  public void setRootView(@NonNull View root) {
    // These views are set before super.setRootView so bindInterests finds them; the button and
    // score view must sit inside the interesting group.
    interestingGroup = root.findViewById(R.id.self_interesting_group);
    allInterestingBtn = interestingGroup.findViewById(R.id.all_interesting_btn);
    scoreView = interestingGroup.findViewById(R.id.interesting_score_tv);

    super.setRootView(root);

    ClickUtils.setDebouncedClickListener(root.findViewById(R.id.edit_interesting_group), this::onEditInterestingClick);
    ClickUtils.setDebouncedClickListener(allInterestingBtn, this::onAllInterestingClick);
  }

  private void onEditInterestingClick(View v) {
    gotoEditInterestingActivity();
  }

  private void onAllInterestingClick(View v) {
    onInterestsClick();
  }
}
