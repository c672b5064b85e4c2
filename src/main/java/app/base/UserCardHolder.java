/*
 * Fills one user card in a RecyclerView row from MomentBasicInfoData and wires up its taps. Taps
 * on the avatar, name, age group, school or verification label open that user's moment list
 * through the presenter's host activity. An OK result from that list refreshes the presenter when
 * shouldRefresh is set. Follow and chat taps go to the MomentBasicInfoListener with the row's
 * current absolute adapter position. isInCommentList chooses between two arrangements of the
 * follow controls, and any view lookup is null when the layout lacks that id.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.model.response.FollowStatus;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;

import app.base2.BaseActivity;

public class UserCardHolder {
  public final PageLoadPresenter presenter;
  public final boolean isInCommentList;
  public RecyclerView.ViewHolder holder;
  public final ImageView avatarImg;
  public final View statusView;
  public final TextView nameView;
  public final ImageTextGroup nameAgeGroup;
  public final ImageView nameFlagImg;
  public final TextView schoolView;
  public final TextView eduVerifiedView;
  public final TextView followStatusView;
  public final TextView followButton;
  public final View interestingGroup;
  public final TextView interestingView;
  /**
   * Defaults to true; false stops an OK result from the opened list from refreshing the presenter.
   */
  public boolean shouldRefresh = true;
  public final MomentBasicInfoListener actionListener;

  public UserCardHolder(
      PageLoadPresenter presenter,
      RecyclerView.ViewHolder holder,
      @NonNull View itemView,
      MomentBasicInfoListener actionListener,
      boolean isInCommentList) {
    this.presenter = presenter;
    this.holder = holder;
    this.actionListener = actionListener;
    avatarImg = itemView.findViewById(R.id.avatar_img);
    statusView = itemView.findViewById(R.id.user_status);
    nameView = itemView.findViewById(R.id.name_tv);
    nameAgeGroup = itemView.findViewById(R.id.name_age_group);
    nameFlagImg = itemView.findViewById(R.id.name_flag_img);
    schoolView = itemView.findViewById(R.id.school_tv);
    eduVerifiedView = itemView.findViewById(R.id.edu_verified_tv);
    followStatusView = itemView.findViewById(R.id.follow_status_tv);
    followButton = itemView.findViewById(R.id.follow_btn);
    interestingGroup = itemView.findViewById(R.id.comment_interesting_group);
    interestingView = itemView.findViewById(R.id.comment_interesting_tv);
    this.isInCommentList = isInCommentList;
  }

  /**
   * Null data leaves the views as they were. avatarImg must exist. A layout with name_age_group
   * must also have name_flag_img, and one with comment_interesting_group must have
   * comment_interesting_tv, because those views are used without null checks.
   */
  public void bind(int position, MomentBasicInfoData data) {
    if (data == null) {
      return;
    }
    Glide.with(avatarImg).load(data.mAvatar).into(avatarImg);
    View.OnClickListener onMomentClickListener = v1 -> openChat(data, v1);
    ClickUtils.setDebouncedClickListener(avatarImg, onMomentClickListener);
    ClickUtils.setDebouncedClickListener(nameView, onMomentClickListener);
    ClickUtils.setDebouncedClickListener(nameAgeGroup, onMomentClickListener);
    ClickUtils.setDebouncedClickListener(schoolView, onMomentClickListener);
    ClickUtils.setDebouncedClickListener(eduVerifiedView, onMomentClickListener);
    // Outside comment lists the follow status text also opens the moment list. Inside them it is
    // either hidden or turned into a follow control below.
    if (!isInCommentList) {
      ClickUtils.setDebouncedClickListener(followStatusView, onMomentClickListener);
    }
    ViewUtil.setVisibilityAll(
        data.mIsOnline ? View.VISIBLE : View.INVISIBLE,
        statusView);
    if (nameView != null) {
      nameView.setText(data.mNickname);
    }
    if (nameAgeGroup != null) {
      // Gender 1 selects the male icon and background; any other value selects the female ones.
      nameAgeGroup.setText(data.mAge + "").setImage(
          data.mGender == 1 ? R.drawable.moment_male : R.drawable.moment_female);
      nameFlagImg.setVisibility(data.mIsRealNameVerified ? View.VISIBLE : View.GONE);
      nameAgeGroup.setBackgroundResource(data.mGender == 1 ?
          R.drawable.bg_male : R.drawable.bg_female);
    }
    if (schoolView != null) {
      schoolView.setText(data.mSchool);
    }
    // INVISIBLE rather than GONE keeps the label's space, so the row layout is the same for
    // verified and unverified users.
    ViewUtil.setVisibilityAll(
        data.mIsEduVerified ? View.VISIBLE : View.INVISIBLE,
        eduVerifiedView);

    FollowStatus followStatus = data.getFollowStatus();
    // The computed status is written back onto data as mUsdFollowStatus.
    data.mUsdFollowStatus = followStatus;
    if (!isInCommentList) {
      if (followStatusView != null) {
        if (followStatus == FollowStatus.FOLLOW_EACH) {
          followStatusView.setText(R.string.social_follow_each);
          followStatusView.setVisibility(View.VISIBLE);
        } else if (followStatus == FollowStatus.FOLLOWING) {
          followStatusView.setText(R.string.social_follow_he);
          followStatusView.setVisibility(View.VISIBLE);
        } else {
          followStatusView.setVisibility(View.GONE);
        }
      }
      if (followButton != null) {
        // A user not yet followed gets a Follow button. A followed user gets a chat button only if
        // the listener enables chat; otherwise the button is hidden.
        if (!followStatus.isFollowing()) {
          followButton.setVisibility(View.VISIBLE);
          followButton.setText(R.string.social_follow);
          if (actionListener != null) {
            ClickUtils.setDebouncedClickListener(followButton, v1 -> onFollowClick(data, v1));
          }
        } else if (actionListener != null && actionListener.isChatEnabled()) {
          followButton.setVisibility(View.VISIBLE);
          followButton.setText("私聊");
          ClickUtils.setDebouncedClickListener(followButton, v1 -> onChatClick(data, v1));
        } else {
          followButton.setVisibility(View.GONE);
        }
      }
    } else {
      if (followButton != null) {
        // In comment lists with a button, the button shows the mutual, following or follow label
        // and always reports a follow click; the separate status text is hidden.
        ViewUtil.setVisibilityAll(View.GONE, followStatusView);
        if (followStatus == FollowStatus.FOLLOW_EACH) {
          followButton.setText(R.string.social_follow_each);
          followButton.setVisibility(View.VISIBLE);
        } else if (followStatus == FollowStatus.FOLLOWING) {
          followButton.setText(R.string.social_follow_he);
          followButton.setVisibility(View.VISIBLE);
        } else {
          followButton.setText(R.string.social_follow);
          followButton.setVisibility(View.VISIBLE);
        }
        if (actionListener != null) {
          ClickUtils.setDebouncedClickListener(followButton, v1 -> onFollowButtonClick(data, v1));
        }
      } else {
        // Without a button, the status text carries both the state and the follow click. For users
        // not followed it is INVISIBLE, not GONE.
        if (followStatusView != null) {
          if (actionListener != null) {
            ClickUtils.setDebouncedClickListener(followStatusView, v1 -> onFollowTextClick(data, v1));
          }
          if (followStatus == FollowStatus.FOLLOW_EACH) {
            followStatusView.setText(R.string.social_follow_each);
            followStatusView.setVisibility(View.VISIBLE);
          } else if (followStatus == FollowStatus.FOLLOWING) {
            followStatusView.setText(R.string.social_follow_he);
            followStatusView.setVisibility(View.VISIBLE);
          } else {
            followStatusView.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
    // Runs after both branches, so the signed-in user's own card shows no follow controls,
    // whatever was set above.
    if (CurrentUser.isCurrentUser(data.mUserId)) {
      ViewUtil.setVisibilityAll(View.GONE, followButton, followStatusView);
    }

    if (interestingGroup != null) {
      if (CollectionUtils.isNotEmpty(data.mCommonInterest)) {
        interestingGroup.setVisibility(View.VISIBLE);
        // Interests are joined with single spaces: [hiking, music] becomes "hiking music".
        interestingView.setText(String.join(" ", data.mCommonInterest));
      } else {
        interestingGroup.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Result callback for openChat; only RESULT_OK with shouldRefresh set reloads the presenter.
   */
  public final void onChatResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && shouldRefresh) {
      presenter.refresh();
    }
  }

  /**
   * Opens the user's moment list through MomentHelper.createOtherMomentIntent, which also logs the
   * click. Nothing happens without a presenter or a host activity.
   */
  public final void openChat(MomentBasicInfoData data, View v1) {
    if (presenter == null) {
      return;
    }
    BaseActivity activity = presenter.getHost();
    if (activity != null) {
      activity.startActivityForResultWithCallback(
          MomentHelper.createOtherMomentIntent(activity, data.mUserId, data),
          this::onChatResult);
    }
  }

  /**
   * The position is read at tap time, so it reflects moves since bind. It is NO_POSITION (-1) if
   * the holder is not bound to an item.
   */
  public final void onFollowClick(MomentBasicInfoData data, View v1) {
    actionListener.onFollowClick(holder.getAbsoluteAdapterPosition(), data);
  }

  public final void onChatClick(MomentBasicInfoData data, View v1) {
    actionListener.onChatClick(holder.getAbsoluteAdapterPosition(), data);
  }

  /**
   * The comment-list follow button and follow text report the same onFollowClick as the Follow
   * button.
   */
  public final void onFollowButtonClick(MomentBasicInfoData data, View v1) {
    actionListener.onFollowClick(holder.getAbsoluteAdapterPosition(), data);
  }

  public final void onFollowTextClick(MomentBasicInfoData data, View v1) {
    actionListener.onFollowClick(holder.getAbsoluteAdapterPosition(), data);
  }
}
