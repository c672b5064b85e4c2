/*
 * Makes the inherited interests section editable for the user's own profile. onCreate observes the
 * profile LiveData, and every change re-runs renderInterests. It skips rendering when the interest
 * list object is unchanged, and otherwise renders through the base class and keeps the section
 * visible. The editor is opened with the current tag names. On RESULT_OK the loader's cached
 * profile is posted back to the LiveData.
 */
package com.meldenex.social.ui.self;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.ProfileTag;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.ui.profile.ProfileInterestingPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;

import java.util.ArrayList;

import framework.BaseActivity;
import framework.BaseFragment;

public class SelfProfileInterestingPresenter extends ProfileInterestingPresenter {
    public static final String LOG_TAG = "SelfProfileInterest";
    @Nullable
    public ArrayList<ProfileTag> interests;

    public SelfProfileInterestingPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the first render after the view is recreated is not skipped as unchanged.
        interests = null;
    }

    @Override
    public void onViewCreated(@NonNull View containerView) {
        super.onViewCreated(containerView);
        ClickUtils.setClickListener(containerView.findViewById(R.id.edit_interesting_group),
                this::onEditInterestClick);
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
        renderInterests();
    }

    @Override
    public void renderInterests() {
        Log.info(LOG_TAG, "updateView");
        
        UserInfo userInfo = viewModel.getProfileData().getValue();
        if (userInfo == null ) {
            interests = null;
        }else {
            if (interests == userInfo.mInterestsData) {
                Log.info(LOG_TAG, "data not changed");
                return;
            }
            interests = userInfo.mInterestsData;
        }
        super.renderInterests();
        // Shown after every render that is not skipped, even when there are no interests.
        interestingGroup.setVisibility(View.VISIBLE);
    }

    private void onEditInterestClick(View view) {
        openInterestEditor();
    }

    public final void openInterestEditor() {
        // Needs a loaded profile; tags come from the last rendered list, not from the LiveData.
        UserInfo userInfo = viewModel.getProfileData().getValue();
        if (userInfo == null) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) fragment.requireActivity();
        Intent intent = new Intent(baseActivity, EditInterestingActivity.class);
        // Only tag names are passed; with no interests the list is empty rather than null.
        ArrayList<String> tags = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(interests)) {
            for (ProfileTag tag : interests) {
                tags.add(tag.mName);
            }
        }
        intent.putStringArrayListExtra("KEY_INIT_DATA", tags);
        baseActivity.startForResult(intent, this::onInterestEdited);
    }

    public final void onInterestEdited(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Log.info(LOG_TAG, "设置兴趣信息成功");
        // 更新viewModel,伙伴信息UI部分改变
        UserInfo userInfo = ProfileLoader.getInstance().getCachedProfile();
        if (userInfo != null) {
            viewModel.getProfileData().postValue(userInfo);
        }
    }

}
