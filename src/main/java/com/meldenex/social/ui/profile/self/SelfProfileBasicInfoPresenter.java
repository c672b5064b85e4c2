/*
 * Runs the editable header of the user's own profile, on top of the read-only preview presenter.
 * setRootView wires clicks that open the background changer, the avatar editor and a bottom sheet
 * offering nickname, school and education edits. School and education edits load Configs, pick the
 * matching InputField from mAboutMeItems, prefill it from the profile, collect a new value, and
 * send it through buildSaveRequest and saveItem. Every save that succeeds writes the returned
 * profile into ProfileLoadHelper and then posts it to the viewModel's profile LiveData, which
 * every action here reads as the current profile.
 */
package com.meldenex.social.ui.profile.self;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.picker2.PickerSingleListDialog;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.avatar.AvatarTakeActivity;
import com.meldenex.social.ui.profile.preview.PreviewBasicInfoPresenter;
import com.meldenex.social.ui.tips.TipsActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.PopupUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * State of its own is limited to the two avatar views and a once-only flag for the avatar popup;
 * the profile itself always comes from the shared viewModel.
 */
public class SelfProfileBasicInfoPresenter extends PreviewBasicInfoPresenter {
  public static final String TAG = "SelfProfileBasic";

  /**
   * Shown by refreshDistance when the profile has no custom avatar, and made INVISIBLE otherwise
   * so it keeps its space.
   */
  @Nullable
  public View avatarTipsView;
  /**
   * Also used as the anchor for the avatar tips popup and as the view whose message queue runs
   * showAvatarTips.
   */
  @Nullable
  public View avatarIconView;

  public SelfProfileBasicInfoPresenter(@NonNull BaseFragment fragment) {
    super(fragment);
  }

  @Override
  public void setRootView(@NonNull View root) {
    // The avatar views are looked up before super.setRootView, so refreshDistance, which reads
    // them, finds them set even if the base setup triggers it.
    avatarTipsView = root.findViewById(R.id.edit_avatar_tips);
    avatarIconView = root.findViewById(R.id.edit_avatar_icon);

    ImageView backgroundView = root.findViewById(R.id.background_iv);

    ClickUtils.setDebouncedClickListener(root.findViewById(R.id.change_background_group), this::onChangeBackgroundClick);
    super.setRootView(root);

    // TextView设置阴影
    TextView schoolTv = rootView.findViewById(R.id.school_tv);
    if (schoolTv != null) {
      schoolTv.setShadowLayer(ViewUtil.dpToPx(3), 0, ViewUtil.dpToPx(1), 0x40000000);
    }

    // The small avatar icon and the avatar image both lead to the same editor.
    ClickUtils.setDebouncedClickListener(avatarIconView, this::onAvatarIconClick);
    ClickUtils.setDebouncedClickListener(root.findViewById(R.id.avatar_img), this::onAvatarClick);
    ClickUtils.setDebouncedClickListener(root.findViewById(R.id.edit_name_group), this::onEditNameGroupClick);
  }

  private void onChangeBackgroundClick(View v) {
    changeBackground();
  }

  /**
   * Does nothing when there is no host activity; otherwise it records the click event before
   * launching the picker screen.
   */
  public final void changeBackground() {
    Log.verbose(TAG, "changeBackground");
    BaseActivity activity = getHost();
    if (activity != null) {
      EventTracker.trackPage(activity, "background_change_click");
      activity.startActivityForResultWithCallback(
          new Intent(activity, ChangeBackgroundActivity.class),
          this::onBackgroundResult
      );
    }
  }

  private void onAvatarIconClick(View v) {
    openAvatarEditor();
  }

  private void onAvatarClick(View v) {
    openAvatarEditor();
  }

  private void onEditNameGroupClick(View v) {
    showEditDialog();
  }

  /**
   * Returns silently while no profile is loaded; when an avatar exists its current image URL is
   * passed so the editor can start from it.
   */
  public final void openAvatarEditor() {
    UserProfile data = viewModel.getProfileLiveData().getValue();
    BaseActivity activity = (BaseActivity) fragment.requireActivity();
    if (data == null) {
      return;
    }
    Intent intent = new Intent(activity, AvatarTakeActivity.class);
    AlbumData album = data.mRawAvatar;
    if (album != null) {
      intent.putExtra("AVATAR_URL", album.mImageUrl);
    }
    activity.startActivityForResultWithCallback(intent, SelfProfileBasicInfoPresenter::onAvatarResult);
  }

  /**
   * Only logs success; unlike the background result it does not re-post the profile.
   */
  public static void onAvatarResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      Log.verbose(TAG, "设置头像成功");
    }
  }

  @Override
  public void refreshDistance() {
    super.refreshDistance();

    UserProfile profile = viewModel.getProfileLiveData().getValue();
    if (profile == null || profile.mRawAvatar == null || profile.mIsDefaultAvatar) {
      avatarTipsView.setVisibility(View.VISIBLE);
      // Posting to the icon's queue defers the popup until the view has been handled by its
      // pending layout pass, so the anchor has a position.
      avatarIconView.post(this::showAvatarTips);
    } else {
      avatarTipsView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Re-posts the copy held by ProfileLoadHelper, so the header rebinds with whatever the
   * background screen stored there.
   */
  public final void onBackgroundResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      viewModel.getProfileLiveData().postValue(ProfileLoadHelper.getInstance().getData());
    }
  }

  /**
   * Compares the trimmed input with the already-trimmed old name, so for old "Ann" an input of
   * "Ann  " sends no request, while "Anna" is saved.
   */
  public final void onNicknameEntered(String oldNickname, String newNickname) {
    String value = newNickname.trim();
    if (!StringUtil.isEqual(value, oldNickname)) {
      saveNickname(newNickname);
    }
  }

  /**
   * Unlike the other actions, this one throws if no profile is loaded, because requireNonNull
   * rejects a null value.
   */
  public final void editNickname() {
    EventTracker.trackPage(getHost(), "nickname_edit");
    UserProfile data = viewModel.getProfileLiveData().getValue();
    Objects.requireNonNull(data);
    String oldNickname = StringUtil.nullToEmpty(data.mNickname).trim();
    EditNameFragment dialogFragment = new EditNameFragment();
    // The old name is captured when the dialog opens, so the comparison uses the name shown at
    // that time.
    dialogFragment.setCallback((String name) -> onNicknameEntered(oldNickname, name));
    dialogFragment.show(fragment.getChildFragmentManager(), "edit_name");
  }

  /**
   * Loads Configs, then looks for the about-me item named "学校"; a load error shows the error
   * message, and a config with no such item shows a load-failed toast.
   */
  public final void editSchool(BaseActivity activity) {
    ConfigsLoadHelper.getInstance().loadWithLoading(
        activity, true, false, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<Configs>() {
          @Override
          public void onFailure(@NonNull Throwable t) {
            NetErrorUtil.showErrorRes(t, R.string.social_load_data_failed);
          }

          @Override
          public void onCancel() {
            LoadCallbackUtils.attach(this);
          }

          @Override
          public void onSuccess(@NonNull Configs data, boolean isCache) {
            ProfileConfig profileConfig = data.mProfileConfig;
            List<InputField> editItems = profileConfig == null ? null : profileConfig.mAboutMeItems;
            if (profileConfig != null && editItems != null) {
              for (InputField input : editItems) {
                // The profile is read on every pass; if it becomes null the callback returns
                // without any toast.
                UserProfile profile = viewModel.getProfileLiveData().getValue();
                if (profile == null) {
                  return;
                }
                // Each item passed over gets its current value from mSingleValues, which may be
                // null when the profile has none.
                input.extraText = profile.mSingleValues.get(input.mName);
                if (StringUtil.isEqual(input.mName, "学校")) {
                  Intent intent = new Intent(activity, TipsActivity.class);
                  intent.putExtra("KEY_TITLE", input.mTitle);
                  intent.putExtra("KEY_HINT", input.mHintInner);
                  // The field name is sent as the type only when the item supports suggestions;
                  // otherwise an empty string is sent.
                  intent.putExtra("KEY_TYPE", input.mIsSupportSug ? input.mName : "");
                  intent.putExtra("KEY_MIN_LENGTH", input.mMinTextLen);
                  intent.putExtra("KEY_MAX_LENGTH", input.mMaxTextLen);
                  intent.putExtra("KEY_INIT_DATA", input.extraText);
                  activity.startActivityForResultWithCallback(
                      intent, (requestCode, resultCode, data2) -> {
                        if (resultCode == Activity.RESULT_OK && data2 != null) {
                          String content = data2.getStringExtra("RESULT_CONTENT");
                          // Saves only when the returned text differs from the value shown, so
                          // confirming the unchanged text sends nothing.
                          if (!TextUtils.equals(input.extraText, content)) {
                            input.extraText = content;
                            saveItem(input);
                          }
                        }
                      }
                  );
                  // Stops at the first matching item so the load-failed toast below is skipped.
                  return;
                }
              }
            }
            // Reached when the config, its items or a "学校" item is missing.
            ToastUtil2.showToast(R.string.social_load_data_failed);
          }
        }
    );
  }

  /**
   * Same flow as editSchool, but for the item named "学历", and only when that item has single-value
   * options to choose from.
   */
  public final void showEducationPicker(Activity activity) {
    ConfigsLoadHelper.getInstance().loadWithLoading(
        activity, true, false, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<Configs>() {
          @Override
          public void onFailure(@NonNull Throwable t) {
            NetErrorUtil.showErrorRes(t, R.string.social_load_data_failed);
          }

          @Override
          public void onCancel() {
            LoadCallbackUtils.attach(this);
          }

          @Override
          public void onSuccess(@NonNull Configs data, boolean isCache) {
            ProfileConfig profileConfig = data.mProfileConfig;
            List<InputField> editItems = profileConfig == null ? null : profileConfig.mAboutMeItems;
            if (profileConfig != null && editItems != null) {
              for (InputField input : editItems) {
                UserProfile profile = viewModel.getProfileLiveData().getValue();
                if (profile == null) {
                  return;
                }
                input.extraText = profile.mSingleValues.get(input.mName);
                if (StringUtil.isEqual(input.mName, "学历") && CollectionUtils.isNotEmpty(input.mSingleValueOptions)) {
                  // The picker preselects the current value, else the item's default value, else
                  // an empty string.
                  new PickerSingleListDialog(activity).setTitle(
                          input.mTitle
                      )
                      .setData(
                          input.mSingleValueOptions,
                          !TextUtils.isEmpty(input.extraText) ? input.extraText : StringUtil.nullToEmpty(input.mDefaultSingleValue)
                      )
                      .setOnPickListener(
                          (index, item) -> {
                            // Picking the already-selected value sends no request.
                            if (!TextUtils.equals(input.extraText, item)) {
                              input.extraText = item;
                              saveItem(input);
                            }
                          }
                      )
                      .show();
                  return;
                }
              }
            }
            ToastUtil2.showToast(R.string.social_load_data_failed);
          }
        }
    );
  }

  /**
   * Sends a one-field update; the call is tied to the fragment lifecycle and uses the child
   * fragment manager through CallWithLoading.
   */
  public final void saveItem(InputField input) {
    Log.verbose(TAG, "save");
    UserProfileRequest request = buildSaveRequest(input);
    new CallWithLoading<>(
        ApiClient.getUserService().updateProfile(request),
        fragment.getChildFragmentManager()
    ).enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
      @Override
      public void onError(@NonNull Throwable t) {
        Log.errorWithCrashLog(TAG, "save failed", t);
        NetErrorUtil.showErrorRes(t, R.string.social_save_failed);
      }

      @Override
      public void onSuccess(@NonNull ProfileUserResponse value) {
        Log.verbose(TAG, "save success");
        // ProfileLoadHelper is updated before the LiveData post, so result handlers that later
        // read ProfileLoadHelper get the saved profile.
        ProfileLoadHelper.getInstance().setData(value.getData());
        viewModel.getProfileLiveData().postValue(value.getData());
        ToastUtil2.showToast(R.string.social_save_success);
      }
    });
  }

  /**
   * Builds a request carrying only the given item, chosen by its mType; unknown types yield a
   * request with both maps empty.
   */
  public final UserProfileRequest buildSaveRequest(InputField input) {
    // 生成请求，写入数据
    UserProfileRequest request = new UserProfileRequest();
    // Both maps are always created, so the logging loops below never see null.
    request.mSingleValues = new HashMap<>();
    request.mDoubleValues = new HashMap<>();
    switch (input.mType) {
      // Types 1 and 3 send a single string, with a null value sent as "".
      case 1:
      case 3:
        request.mSingleValues.put(input.mName, StringUtil.nullToEmpty(input.extraText));
        break;
      // Type 2 always sends exactly two strings, fixed in place on input.extraList: ["A"] becomes
      // ["A", ""], [null, "B"] becomes ["", "B"], and a null or empty list becomes ["", ""].
      case 2:
        if (CollectionUtils.isNotEmpty(input.extraList)) {
          if (input.extraList.size() == 1) {
            input.extraList.add("");
          }
          if (input.extraList.get(0) == null) {
            input.extraList.set(0, "");
          }
          if (input.extraList.get(1) == null) {
            input.extraList.set(1, "");
          }
        } else {
          input.extraList = Arrays.asList("", "");
        }
        request.mDoubleValues.put(input.mName, input.extraList);
        break;
      // Type 4 sends extraCount as the district code and leaves both value maps empty.
      case 4:
        request.mDistrictCode = input.extraCount;
        break;
    }
    // Logs each entry as "key: value; ", with type 2 pairs joined by "/", e.g. "name: A/; ".
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : request.mSingleValues.entrySet()) {
      sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("; ");
    }
    Log.verbose(TAG, "save single values:" + sb);
    sb = new StringBuilder();
    for (Map.Entry<String, List<String>> entry : request.mDoubleValues.entrySet()) {
      sb.append(entry.getKey())
          .append(": ").append(String.join(("/"), entry.getValue())).append("; ");
    }
    Log.verbose(TAG, "save double values:" + sb);
    return request;
  }

  /**
   * The request carries only the nickname, so no other profile field is sent.
   */
  public final void saveNickname(String newNickname) {
    Log.verbose(TAG, "save");
    UserProfileRequest request = new UserProfileRequest();
    request.mNickname = newNickname;

    new CallWithLoading<>(
        ApiClient.getUserService().updateProfile(request),
        fragment.getChildFragmentManager()
    ).enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
      @Override
      public void onError(@NonNull Throwable t) {
        Log.verbose(TAG, "save failed");
        // Failures are passed to reportError with the save-failed text instead of being shown
        // through showErrorRes as in saveItem.
        NetErrorUtil.reportError(
            t, SocialApp.getInstance().getString(R.string.social_save_failed)
        );
      }

      @Override
      public void onSuccess(@NonNull ProfileUserResponse value) {
        Log.verbose(TAG, "save success");
        ToastUtil2.showToast(R.string.social_save_success);
        ProfileLoadHelper.getInstance().setData(value.getData());
        viewModel.getProfileLiveData().postValue(value.getData());
      }
    });
  }

  /**
   * Set on the first popup and never cleared here, so the avatar tips appear at most once per
   * presenter.
   */
  public boolean avatarTipsShown;

  public final void showAvatarTips() {
    if (!avatarTipsShown) {
      avatarTipsShown = true;
      PopupUtil.showBottomPopup(
          avatarIconView, SocialApp.getInstance().getString(R.string.social_set_avatar_tips)
      );
    }
  }

  /**
   * Opens a bottom sheet closed by tapping outside; each option starts its action and then
   * dismisses the sheet.
   */
  public final void showEditDialog() {
    BaseActivity activity = getHost();
    if (activity == null) {
      return;
    }
    Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(activity, R.layout.profile_edit_basic_dialog);
    dialog.setCanceledOnTouchOutside(true);

    ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.dialog_edit_name), v -> {
      editNickname();
      dialog.dismiss();
    });
    ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.dialog_edit_school), v -> {
      editSchool(activity);
      dialog.dismiss();
    });
    ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.dialog_education_school), v -> {
      showEducationPicker(activity);
      dialog.dismiss();
    });
    ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), v -> dialog.dismiss());
  }
}
