/*
 * Adds editing to the profile about section on the user's own profile, on top of
 * ProfileAboutPresenter. onCreate observes the view model's user LiveData with the fragment as
 * owner, and every change calls renderAboutMe, which shows an edit hint when there are no about
 * entries and otherwise renders them only when the list object differs from the one last rendered.
 * Tapping the edit group opens AboutActivity for a result; on RESULT_OK the cached user from
 * ProfileLoader is posted into the LiveData, which triggers a fresh render.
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
import com.meldenex.social.ui.about.AboutActivity;
import com.meldenex.social.ui.profile.ProfileAboutPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;

import java.util.List;

import base.BaseActivity;
import base.BaseFragment;

public class SelfProfileAboutPresenter extends ProfileAboutPresenter {
    public static final String TAG = "SelfProfileAbout";
    public View mEditAboutTips;
    @Nullable
    public List<ProfileTag> mAboutMe;

    private void onUserChanged(UserInfo data) {
        renderAboutMe();
    }

    private void onEditClicked(View view) {
        openAboutEditor();
    }

    public SelfProfileAboutPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAboutMe = null;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mEditAboutTips = view.findViewById(R.id.edit_about_tips);
        View editAboutGroup = view.findViewById(R.id.edit_about_group);
        ClickUtils.setClickListener(editAboutGroup, this::onEditClicked);
        super.onViewCreated(view);
    }

    @Override
    public void renderAboutMe() {
        Log.d(TAG, "updateView");
        UserInfo userInfo = viewModel.getUserInfoLiveData().getValue();
        if (userInfo == null || userInfo.mAboutMe == null || userInfo.mAboutMe.isEmpty()) {
            Log.d(TAG, "no data");
            mEditAboutTips.setVisibility(View.VISIBLE);
            ViewUtil.hide(aboutGroup);
        } else {
            mEditAboutTips.setVisibility(View.INVISIBLE);
            // Reference comparison: a new list object renders again even when its contents are
            // equal.
            if (mAboutMe == userInfo.mAboutMe) {
                Log.d(TAG, "data not changed");
                return;
            }
            mAboutMe = userInfo.mAboutMe;
            super.renderAboutMe();
        }
        // 更新到最新数据后显示
        aboutGroup.setVisibility(View.VISIBLE);
    }

    public final void openAboutEditor() {
        // 获取当前个人信息
        UserInfo userInfo = viewModel.getUserInfoLiveData().getValue();
        if (userInfo == null) {
            return;
        }
        // The cast requires the hosting activity to be a BaseActivity, otherwise it throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) fragment.requireActivity();
        activity.startForResult(new Intent(activity, AboutActivity.class),
                (requestCode, resultCode, data) -> onAboutResult(userInfo, requestCode, resultCode, data));
    }

    public final void onAboutResult(UserInfo userInfo, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "设置关于信息成功");
            // 返回后更新数据
            UserInfo data1 = ProfileLoader.getInstance().getUserInfo();
            if (data1 != null) {
                // postValue delivers the user on the main thread, where the observer registered in
                // onCreate re-renders the section.
                viewModel.getUserInfoLiveData().postValue(data1);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getUserInfoLiveData().observe(fragment, this::onUserChanged);
    }

}
