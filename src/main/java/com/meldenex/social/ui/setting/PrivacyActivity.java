/*
 * Shows two recommendation privacy switches and a row that opens PrivacyAndAccountActivity. The
 * switches start from PreferenceUtil's stored flags. On each resume a silent profile load rewrites
 * both flags and both switches from the server. A toggle updates its flag, then sends both current
 * switch values in one updateProfile request. Success stores the returned profile in
 * ProfileLoadHelper. Failure flips the toggled switch back and rewrites both flags from the
 * switches' current states.
 */
package com.meldenex.social.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.SlipSwitchButton;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.privacy.PreferenceUtil;

/**
 * Show privacy settings.
 */
public class PrivacyActivity extends BaseActivity {
    /**
     * Declared here as its own constant, so logs from this screen use this string.
     */
    public static final String TAG = "PrivacyActivity";

    public SlipSwitchButton recommendSwitch;
    public SlipSwitchButton personalizedSwitch;

    /**
     * Passed to loadSilent on every resume. On success it writes the preferences first and then
     * sets the switches.
     */
    public final DataLoadHelper.LoadCallback<UserProfile> dataLoadCallback = new DataLoadHelper.LoadCallback<UserProfile>() {
        @Override
        public void onCancel() {
            // On cancel the callback hands itself to LoadCallbackUtils.attach.
            LoadCallbackUtils.attach(this);
        }

        @Override
        public void onFailure(@NonNull Throwable cause) {
            Log.errorWithCrashLog(TAG, "load onDataLoaded failed", cause);
        }

        @Override
        public void onSuccess(@NonNull UserProfile data, boolean changed) {
            PreferenceUtil.setAllowRecommend(data.mAllowRecommendation);
            PreferenceUtil.setAllowCustomRecommend(data.mAcceptPersonalizedRecommendation);
            // setSwitch gets false as its second argument here, the same form used for the initial
            // state in onCreate.
            recommendSwitch.setSwitch(data.mAllowRecommendation, false);
            personalizedSwitch.setSwitch(data.mAcceptPersonalizedRecommendation, false);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_activity);

        ViewUtil.setTitleBar(this, R.drawable.topbar_ico_back, getString(R.string.social_privacy_set));

        recommendSwitch = findViewById(R.id.recommend_btn);
        // The initial state comes from the stored flags. The server refresh in onResume may
        // replace it.
        recommendSwitch.setSwitch(
                PreferenceUtil.isAllowRecommend(), false);
        // Listeners are registered only after the initial setSwitch calls.
        recommendSwitch.setOnSwitchChangeListener(this::onRecommendToggled);

        personalizedSwitch = findViewById(R.id.custom_recommend_btn);
        personalizedSwitch.setSwitch(
                PreferenceUtil.isAllowCustomRecommend(), false);
        personalizedSwitch.setOnSwitchChangeListener(this::onPersonalizedToggled);

        // Opens PrivacyAndAccountActivity with no extras.
        View privacyGroup = findViewById(R.id.privacy_group);
        ClickUtils.setDebouncedClickListener(privacyGroup, this::onPrivacyGroupClicked);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        ProfileLoadHelper.getInstance().loadSilent(
                true, true, getLifecycle(), dataLoadCallback);
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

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

    /**
     * The stored flag is updated before the request. saveSettings gets the field, not the sb
     * argument.
     */
    public final void onRecommendToggled(SlipSwitchButton sb, boolean on) {
        PreferenceUtil.setAllowRecommend(on);
        saveSettings(recommendSwitch);
    }

    public final void onPersonalizedToggled(SlipSwitchButton sb, boolean on) {
        PreferenceUtil.setAllowCustomRecommend(on);
        saveSettings(personalizedSwitch);
    }

    private void onPrivacyGroupClicked(View view) {
        Intent intent = new Intent(PrivacyActivity.this, PrivacyAndAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Reads both switches when the request is built, so each save sends the full pair whichever
     * switch changed.
     */
    public void saveSettings(@NonNull final SlipSwitchButton switchButton) {
        Log.verbose(TAG, "save");
        UserProfileRequest request = new UserProfileRequest();
        request.mAllowRecommendation = recommendSwitch.getSwitch();
        request.mAcceptPersonalizedRecommendation = personalizedSwitch.getSwitch();

        CallWithLoading<ProfileUserResponse> call = new CallWithLoading<>(
                ApiClient.getUserService().updateProfile(request), getSupportFragmentManager());

        call.enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onError(@NonNull Throwable cause) {
                Log.verbose(TAG, "save failed");
                // The error message is resolved from the application instance, not from this
                // activity.
                NetErrorUtil.reportError(cause,
                        SocialApp.getInstance().getString(R.string.social_save_failed));

                // restore the switch's state of this time user toggled on.
                switchButton.setSwitch(!switchButton.getSwitch(), false);
                // Both flags are rewritten from the switches, so only the toggled one actually
                // changes. For example, if recommend goes from false to true and the request
                // fails, the switch returns to false, the recommend flag is stored as false, and
                // the personalized flag keeps its value.
                PreferenceUtil.setAllowRecommend(recommendSwitch.getSwitch());
                PreferenceUtil.setAllowCustomRecommend(personalizedSwitch.getSwitch());
            }

            @Override
            public void onSuccess(@NonNull final ProfileUserResponse response) {
                Log.verbose(TAG, "save success");
                ToastUtil2.showToast(R.string.social_save_success);
                // The shared ProfileLoadHelper data is replaced, so the next loadSilent starts
                // from the saved profile.
                ProfileLoadHelper.getInstance().setData(response.getData());
            }
        });
    }
}
