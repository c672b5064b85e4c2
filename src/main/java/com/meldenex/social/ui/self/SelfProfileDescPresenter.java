/*
 * Makes the inherited friend description section editable for the user's own profile. onCreate
 * observes the profile LiveData, and every change re-runs renderFriendDesc. That method forces the
 * section visible, fills the text and hint, and shows an edit tip when the description is empty.
 * Tapping the section opens EditDescActivity. On RESULT_OK the loader's cached profile is posted
 * back to the LiveData, which refreshes every observer.
 */
package com.meldenex.social.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.ui.profile.ProfileFriendDescPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

import framework.BaseActivity;
import framework.BaseFragment;

public class SelfProfileDescPresenter extends ProfileFriendDescPresenter {

    public static final String LOG_TAG = "SelfProfileDesc";
    public View editDescTips;

    public SelfProfileDescPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View containerView) {
        // Assigned before super.onViewCreated, so renderFriendDesc has it if the base class calls
        // it during setup.
        editDescTips = containerView.findViewById(R.id.edit_desc_tips);

        ClickUtils.setClickListener(containerView.findViewById(R.id.edit_desc_group),
                this::onEditDescClick);
        super.onViewCreated(containerView);
    }

    /**
     * Runs the base rendering, then, once the view is bound, always shows the section and
     * overwrites its text, tip and hint from the current profile.
     */
    @Override
    public void renderFriendDesc() {
        super.renderFriendDesc();
        if (friendDescGroup == null) {
            return;
        }
        friendDescGroup.setVisibility(View.VISIBLE);
        UserInfo userInfo = viewModel.getProfileData().getValue();
        if (userInfo != null) {

            friendDescView.setText(StringUtil.nullToEmpty(userInfo.mFriendDesc));
            // The edit tip shows only when the description is null or empty.
            editDescTips.setVisibility(TextUtils.isEmpty(userInfo.mFriendDesc) ? View.VISIBLE : View.INVISIBLE);

            // Replaces the hint only when a bio config with a non-null hint exists.
            if (userInfo.mBioConfig != null && userInfo.mBioConfig.mHint != null) {
                friendDescView.setHint(StringUtil.nullToEmpty(userInfo.mBioConfig.mHint));
            }
        } else {
            // 默认没有值展示
            friendDescView.setText("");
            // With no profile loaded the text is cleared and the tip stays hidden.
            editDescTips.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getProfileData().observe(fragment, this::onProfileChanged);
    }

    /**
     * 观察个人信息加载的缓存数据改变
     */
    private void onProfileChanged(UserInfo userInfo) {
        renderFriendDesc();
    }

    private void onEditDescClick(View view) {
        openDescEditor();
    }

    /**
     * 打开描述信息编辑页面
     */
    public final void openDescEditor() {
        // Needs a loaded profile; no data is put in the intent.
        UserInfo userInfo = viewModel.getProfileData().getValue();
        if (userInfo == null) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) fragment.requireActivity();
        Intent intent = new Intent(baseActivity, EditDescActivity.class);
        baseActivity.startForResult(intent, this::onDescEdited);
    }

    public final void onDescEdited(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Log.info(LOG_TAG, "设置交友描述信息成功");
        // 更新viewModel,伙伴信息UI部分改变
        UserInfo userInfo = ProfileLoader.getInstance().getCachedProfile();
        if (userInfo != null) {
            viewModel.getProfileData().postValue(userInfo);
        }
    }
}
