/*
 * Runs the friend description section of the user's own profile. A debounced click opens
 * EditDescActivity; when it returns RESULT_OK the profile cached in ProfileLoadHelper is re-posted
 * to the viewModel. bindFriendDesc extends the base binding by keeping the section visible,
 * filling text and hint, and showing an empty-description tip and a score badge.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.preview.PreviewFriendDescPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

public class SelfProfileDescPresenter extends PreviewFriendDescPresenter {
  public static final String TAG = "SelfProfileDesc";
  public View descTipsView;
  public TextView scoreView;

  public SelfProfileDescPresenter(@NonNull BaseFragment fragment) {
    super(fragment);
  }

  @Override
  public void setRootView(@NonNull View root) {
    // Looked up before super.setRootView, so the views are set even if the base setup already
    // binds the description.
    descTipsView = root.findViewById(R.id.edit_desc_tips);

    ClickUtils.setDebouncedClickListener(root.findViewById(R.id.edit_desc_group), this::onDescGroupClick);
    scoreView = root.findViewById(R.id.edit_desc_score_tv);
    super.setRootView(root);
  }

  private void onDescGroupClick(View v) {
    onDescClick();
  }

  /**
   * Returns when no profile is loaded, so the editor never opens without data.
   */
  private void onDescClick() {
    EventTracker.trackPage(getHost(), "description_click");
    UserProfile data = viewModel.getProfileLiveData().getValue();
    if (data == null) {
      return;
    }
    BaseActivity activity = (BaseActivity) fragment.requireActivity();
    activity.startActivityForResultWithCallback(
        new Intent(activity, EditDescActivity.class),
        this::onDescResult
    );
  }

  public final void onDescResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      Log.verbose(TAG, "设置交友描述信息成功");

      // A null cached profile leaves the LiveData unchanged.
      UserProfile profile = ProfileLoadHelper.getInstance().getData();
      if (profile != null) {
        viewModel.getProfileLiveData().postValue(profile);
      }
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void bindFriendDesc() {
    // Returns after the base binding if the base presenter has no description group.
    super.bindFriendDesc();
    if (friendDescGroup == null) {
      return;
    }
    friendDescGroup.setVisibility(View.VISIBLE);
    UserProfile data = viewModel.getProfileLiveData().getValue();
    if (data != null) {
      friendDescView.setText(StringUtil.nullToEmpty(data.mFriendDesc));
      // The tip shows only while the description is empty; INVISIBLE keeps its space.
      descTipsView.setVisibility(
          TextUtils.isEmpty(data.mFriendDesc) ? View.VISIBLE : View.INVISIBLE
      );
      if (data.mBioConfig != null) {
        String hint = data.mBioConfig.mHint;
        if (hint != null) {
          friendDescView.setHint(StringUtil.nullToEmpty(hint));
        }
      }
      // A positive score shows a badge, e.g. 3 gives "+3"; zero or less hides it entirely.
      if (data.mBioScore > 0) {
        scoreView.setText("+" + data.mBioScore);
        scoreView.setVisibility(View.VISIBLE);
      } else {
        scoreView.setVisibility(View.GONE);
      }
    } else {
      // Without a profile the text is cleared and both extras hidden.
      friendDescView.setText("");
      descTipsView.setVisibility(View.INVISIBLE);
      scoreView.setVisibility(View.GONE);
    }
  }
}
