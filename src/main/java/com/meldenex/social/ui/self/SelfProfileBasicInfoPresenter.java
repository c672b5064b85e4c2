/*
 * Makes the base profile card editable for the user's own profile. The user can pick a new avatar,
 * rename themselves through a dialog, and is prompted to set an avatar when none is set. Profile
 * LiveData changes redraw the card through refreshProfileCard. A successful avatar pick or
 * nickname save updates the current UserInfo object in place and then redraws the card directly.
 * The nickname goes to the server through UserService, and the name shown afterwards is the one
 * the server returns.
 */
package com.meldenex.social.ui.self;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.RelationChecker;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.request.ProfileUpdateRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.avatar.AvatarTakeActivity;
import com.meldenex.social.ui.profile.ProfileBasicInfoPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.PopupUtil;
import com.meldenex.social.util.ViewUtil;

import java.util.Objects;

import framework.BaseActivity;
import framework.BaseFragment;

import viewmodel.ProfileViewModel;

public class SelfProfileBasicInfoPresenter extends ProfileBasicInfoPresenter {

    public static final String LOG_TAG = "SelfProfileBasic";
    /**
     * Set once showAvatarTips runs; nothing shown resets it, so the popup appears at most once per
     * presenter instance.
     */
    public boolean avatarTipsShown;
    public View editAvatarIcon;
    public View editAvatarTips;

    public SelfProfileBasicInfoPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View containerView) {
        // Assigned before super.onViewCreated, so the overridden refreshProfileCard finds them set
        // even if the base class calls it during setup.
        editAvatarTips = containerView.findViewById(R.id.edit_avatar_tips);
        editAvatarIcon = containerView.findViewById(R.id.edit_avatar_icon);
        super.onViewCreated(containerView);
        // 编辑头像
        ClickUtils.setClickListener(editAvatarIcon, this::onAvatarIconClick);
        ClickUtils.setClickListener(containerView.findViewById(R.id.avatar_img), this::onAvatarImageClick);
        ClickUtils.setClickListener(containerView.findViewById(R.id.edit_name_group), this::onNameEditClick);
    }

    @Override
    public void refreshProfileCard() {
        super.refreshProfileCard();

        UserInfo userInfo = viewModel.getProfileData().getValue();
        // The tip shows when no profile is loaded, when there is no raw avatar, or when the avatar
        // is the default one.
        if (userInfo == null || userInfo.mRawAvatar == null || userInfo.mIsDefaultAvatar) {
            // 没有设置头像时显示提示
            editAvatarTips.setVisibility(View.VISIBLE);
            // Posted so the popup is anchored to the icon after it has been laid out;
            // showAvatarTips ignores any call after the first.
            editAvatarIcon.post(this::showAvatarTips);
        } else {
            editAvatarTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observes the view model that super.onCreate sets up, redrawing the card on each change
        // while the fragment is started.
        viewModel.getProfileData().observe(fragment, this::onProfileChanged);
    }

    /**
     * 观察个人信息加载的缓存数据改变
     */
    private void onProfileChanged(UserInfo userInfo) {
        refreshProfileCard();
    }

    private void onAvatarIconClick(View v) {
        openAvatarPicker();
    }

    private void onAvatarImageClick(View v) {
        openAvatarPicker();
    }

    private void onNameEditClick(View v) {
        showNicknameDialog();
    }

    /**
     * The lambda captures the UserInfo loaded at click time, so the result is applied to that
     * object even if the LiveData holds a different one later.
     */
    public final void openAvatarPicker() {
        UserInfo current = viewModel.getProfileData().getValue();
        BaseActivity activity = (BaseActivity) fragment.requireActivity();
        Intent intent = new Intent(activity, AvatarTakeActivity.class);
        // Ignored if the profile has not loaded yet. The picker result needs this object.
        if (current == null) {
            return;
        }
        // The picker gets the current image URL only when a raw avatar exists.
        if (current.mRawAvatar != null) {
            intent.putExtra("AVATAR_URL", current.mRawAvatar.mImageUrl);
        }
        activity.startForResult(intent,
                (requestCode, resultCode, data) -> onAvatarPicked(current, requestCode, resultCode, data));
    }

    /**
     * On RESULT_OK, copies the new raw and anime avatars from RelationChecker into the given
     * UserInfo and clears the default flag. The LiveData is not posted; only this card is redrawn,
     * on a later main-thread pass.
     */
    public final void onAvatarPicked(UserInfo userInfo, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Log.info(LOG_TAG, "设置头像成功");
        userInfo.mRawAvatar = RelationChecker.getInstance().getRawAvatar();
        userInfo.mAnimeAvatar = RelationChecker.getInstance().getAnimeAvatar();
        userInfo.mIsDefaultAvatar = false;
        rootView.post(this::refreshProfileCard);
    }

    /**
     * Opens a centred dialog prefilled with the trimmed nickname and the cursor at its end;
     * without a loaded profile nothing opens.
     */
    public final void showNicknameDialog() {
        UserInfo userInfo = viewModel.getProfileData().getValue();
        if (userInfo == null) {
            return;
        }
        Dialog dialog = DialogUtil.showCenteredDialog(fragment.requireActivity(), R.layout.profile_edit_nick_name);
        EditText edt = dialog.findViewById(R.id.et_tv);
        String originNickName = StringUtil.nullToEmpty(userInfo.mNickname).trim();
        edt.setText(originNickName);
        ViewUtil.setSelection(edt, originNickName.length());

        dialog.findViewById(R.id.save_btn).setOnClickListener(e -> onNicknameConfirmed(edt, dialog, originNickName, e));
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * An empty trimmed input shows a toast and keeps the dialog open. An unchanged name closes it
     * without a request; for example, the input " Amy " against the original "Amy" trims to the
     * same value and is not saved.
     */
    public final void onNicknameConfirmed(EditText edt, Dialog dialog, String originNickName, View view) {
        String newNickName = edt.getText().toString().trim();
        if (newNickName.isEmpty()) {
            ToastUtil2.show(R.string.social_nickname_cannot_empty);
            return;
        }
        dialog.dismiss();
        if (StringUtil.isEqual(newNickName.trim(), originNickName)) {
            return;
        }
        saveNickname(newNickName);
    }

    /**
     * Sends only the nickname through CallWithLoading, tied to the fragment's lifecycle. Failures
     * go to NetErrorUtil with a save-failed message.
     */
    public final void saveNickname(String newNickName) {
        Log.info(LOG_TAG, "save");
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        request.mNickname = newNickName;
        new CallWithLoading<>(ApiClient.create(UserService.class).updateProfile(request), fragment.getChildFragmentManager())
                .enqueue(fragment.getLifecycle(), new ApiCallback<ProfileUserResponse>() {
                    @Override
                    public void onFailure(@NonNull Throwable e) {
                        Log.info(LOG_TAG, "save failed");
                        NetErrorUtil.handleError(e, SocialApp.getInstance()
                                .getString(R.string.social_save_failed));
                    }

                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse userResponse) {
                        Log.info(LOG_TAG, "save success");
                        ToastUtil2.show(R.string.socail_save_success);
                        UserInfo userInfo = getViewModel(SelfProfileBasicInfoPresenter.this).getProfileData().getValue();
                        // Throws if the profile has been cleared between the request and the
                        // response.
                        Objects.requireNonNull(userInfo);
                        // The card shows the nickname from the server's response, not the typed
                        // text.
                        userInfo.mNickname = userResponse.getData().mNickname;
                        refreshProfileCard();
                    }

                });
    }

    /**
     * Static click handler; the clicked view is ignored.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static ProfileViewModel getViewModel(SelfProfileBasicInfoPresenter basicInfoPresenter) {
        return basicInfoPresenter.viewModel;
    }

    /**
     * Shows the set-avatar popup under the edit icon only on the first call.
     */
    public final void showAvatarTips() {
        if (avatarTipsShown) {
            return;
        }
        avatarTipsShown = true;
        PopupUtil.showBottomPopup(editAvatarIcon,
                SocialApp.getInstance().getString(R.string.social_set_avatar_tips));
    }

}
