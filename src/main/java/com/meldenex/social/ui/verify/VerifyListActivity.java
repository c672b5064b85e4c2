/*
 * Shows the user's campus and real-name verification state and starts the matching verification
 * screen. Each onResume asks ProfileLoadHelper for the profile through loadCallback, and onSuccess
 * stores it in userVerifyInfo and calls refreshUi to toggle the icons and buttons. Both start
 * methods read userVerifyInfo, so they do nothing until a first load has succeeded. They open
 * EduVerifyActivity or RealNameVerifyActivity with a result callback whose RESULT_OK branch flips
 * the icons at once without touching userVerifyInfo. Campus verification also requires real-name
 * verification to be done first.
 */
package com.meldenex.social.ui.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.verify.edu.EduVerifyActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.analytics.EventTracker;

import app.base2.BaseActivity;

/**
 * 认证列表：校园认证、实名认证
 */

public class VerifyListActivity extends BaseActivity {

    public static final String TAG = "VerifyListActivity";

    /**
     * Campus trio of verified icon, start button and in-progress button; refreshUi shows exactly
     * one of the three.
     */
    public View eduVerifiedIv;
    public View eduVerifyBtn;
    public View eduVerifyingBtn;
    /**
     * Real-name pair; refreshUi shows exactly one of the two.
     */
    public View realNameVerifiedIv;
    public View realNameVerifyBtn;

    /**
     * Last profile delivered by loadCallback. It is null until the first successful load, and the
     * start and refresh methods return early while it is null.
     */
    public UserProfile userVerifyInfo;

    @Override
    public String getPageName() {
        return "verify_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_list_activity);
        // The window may draw under the status bar, so the title layout is pushed down by the
        // status bar height to stay clear of it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.verify_title_layout), 0, statusBarHeight, 0, 0);
        // Default result for whoever started this screen; nothing in this class sets another.
        setResult(Activity.RESULT_CANCELED);

        eduVerifiedIv = findViewById(R.id.edu_verified_iv);
        eduVerifyBtn = findViewById(R.id.edu_verify_btn);
        eduVerifyingBtn = findViewById(R.id.edu_verifying_btn);
        // Only the campus button is wired here. The real-name button gets its listener in
        // refreshUi, and only when the profile says real-name verification is still missing.
        ClickUtils.setDebouncedClickListener(eduVerifyBtn, this::onEduVerifyClick);

        realNameVerifiedIv = findViewById(R.id.real_name_verified_iv);
        realNameVerifyBtn = findViewById(R.id.real_name_verify_btn);

        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onEduVerifyClick(View v) {
        startEduVerify();
    }

    public final void startEduVerify() {
        if (userVerifyInfo == null) {
            return;
        }
        // 1: 已认证，2: 认证中
        if (userVerifyInfo.mEduVerifiedStatus == 1 || userVerifyInfo.mEduVerifiedStatus == 2) {
            return;
        }
        // The status check runs first, so a verified or pending user never sees the real-name
        // toast.
        if (!userVerifyInfo.mIsRealNameVerified) {
            ToastUtil2.showToast("请先完成实名认证");
            return;
        }

        Log.verbose(TAG, "eduVerify");
        EventTracker.trackPage(this, "edu_verify_click");

        startActivityForResultWithCallback(new Intent(this, EduVerifyActivity.class),
                (requestCode, resultCode, data) -> {
                    onEduVerifyResult(requestCode, resultCode, data);
                });
    }

    /**
     * Only RESULT_OK changes the UI, and requestCode and data are ignored. userVerifyInfo keeps
     * its old status until the reload started in the next onResume replaces it.
     */
    public final void onEduVerifyResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG, "eduVerify success");
            eduVerifiedIv.setVisibility(View.VISIBLE);
            eduVerifyBtn.setVisibility(View.GONE);
        } else {
            Log.verbose(TAG, "eduVerify un pass");
        }
    }

    /**
     * Mirrors onEduVerifyResult for the real-name pair. mIsRealNameVerified stays false until the
     * profile is reloaded, so until then startEduVerify still refuses with its toast.
     */
    public final void onRealNameVerifyResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG, "realNameVerify success");
            realNameVerifiedIv.setVisibility(View.VISIBLE);
            realNameVerifyBtn.setVisibility(View.GONE);
        } else {
            Log.verbose(TAG, "realNameVerify un pass");
        }
    }

    public final void onRealNameButtonClick(View v) {
        startRealNameVerify();
    }

    public final void startRealNameVerify() {
        if (userVerifyInfo == null) {
            return;
        }
        if (userVerifyInfo.mIsRealNameVerified) {
            return;
        }

        Log.verbose(TAG, "realNameVerify");
        EventTracker.trackPage(this, "identity_verify_click");
        startActivityForResultWithCallback(new Intent(this, RealNameVerifyActivity.class),
                (requestCode, resultCode, data) -> {
                    onRealNameVerifyResult(requestCode, resultCode, data);
                });
    }

    /**
     * 更新UI
     */
    public final void refreshUi() {
        if (userVerifyInfo == null) {
            return;
        }

        // Example: status 2 hides the icon and the start button and shows the in-progress button.
        // Any value other than 1 or 2, including 0, shows the start button.
        if (userVerifyInfo.mEduVerifiedStatus == 1) {
            eduVerifiedIv.setVisibility(View.VISIBLE);
            eduVerifyBtn.setVisibility(View.GONE);
            eduVerifyingBtn.setVisibility(View.GONE);
        } else {
            eduVerifiedIv.setVisibility(View.GONE);
            if (userVerifyInfo.mEduVerifiedStatus == 2) {
                eduVerifyingBtn.setVisibility(View.VISIBLE);
                eduVerifyBtn.setVisibility(View.GONE);
            } else {
                eduVerifyingBtn.setVisibility(View.GONE);
                eduVerifyBtn.setVisibility(View.VISIBLE);
            }
        }

        if (userVerifyInfo.mIsRealNameVerified) {
            realNameVerifiedIv.setVisibility(View.VISIBLE);
            realNameVerifyBtn.setVisibility(View.GONE);
        } else {
            realNameVerifiedIv.setVisibility(View.GONE);
            realNameVerifyBtn.setVisibility(View.VISIBLE);
            // Set again on every refresh that finds the user unverified.
            ClickUtils.setDebouncedClickListener(realNameVerifyBtn, this::onRealNameButtonClick);
        }
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);

        super.onResume();
        // Reloads on every resume, so returning from either verification screen refreshes the
        // status. loadCallback is a field initialized with the instance, so it already exists by
        // this point.
        ProfileLoadHelper.getInstance().loadWithLoading(this, true,
                true, getLifecycle(), loadCallback);
        LaunchManager.onTracePage(this, "page_onResume", false);

        PageManger.onTracePageEnd(this, "onResume", true);
    }

    /**
     * 接口数据加载
     */
    public final DataLoadHelper.LoadCallback<UserProfile> loadCallback = new DataLoadHelper.LoadCallback<UserProfile>() {
        @Override
        public void onSuccess(@NonNull UserProfile data, boolean fromCache) {
            // Cached and fresh deliveries are handled alike: each replaces userVerifyInfo and
            // redraws.
            Log.verbose(TAG, "request data success. isCache:" + fromCache);
            userVerifyInfo = data;
            refreshUi();
        }

        @Override
        public void onFailure(@NonNull Throwable error) {
            Log.verboseWithThrowable(TAG, "request data failed.", error);
            // Errors are reported only while no profile has arrived. After one success, a failed
            // reload is only logged and the previous state stays on screen.
            if (userVerifyInfo == null) {

                NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_load_failed));
            }
        }

        @Override
        public void onCancel() {
            // Inside the anonymous class, this is the callback object, not the activity.
            LoadCallbackUtils.attach(this);
        }
    };


    /**
     * This and the remaining lifecycle overrides only wrap their super calls with PageManger begin
     * and end markers or a LaunchManager page trace.
     */
    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}
