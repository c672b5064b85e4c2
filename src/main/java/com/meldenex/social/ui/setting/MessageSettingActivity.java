/*
 * Manages four message-notification switches, each stored as a per-user boolean preference that
 * defaults to true. onCreate binds every switch from its preference key. Each onResume runs a
 * silent profile load whose callback overwrites the detail and new-chat switches, and their keys,
 * with server values. A toggle writes its key first, then sends an updateProfile request. On
 * success the returned profile is stored in ProfileLoadHelper; on error the switch is flipped back
 * and its key rewritten. Toggling sound or vibrator also triggers that request, although the
 * request carries only the detail and new-chat values.
 */
package com.meldenex.social.ui.setting;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.widget.SlipSwitchButton;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.privacy.PreferenceUtil;

/**
 * Chat message setting.
 */
public class MessageSettingActivity extends BaseActivity { // NOSONAR
    /**
     * Assigned in onCreate by bindSwitch. Sound and vibrator values are kept only in preferences.
     */
    public SlipSwitchButton soundSwitch;
    public SlipSwitchButton vibratorSwitch;
    public SlipSwitchButton showDetailSwitch;
    public SlipSwitchButton newChatMsgSwitch;

    /**
     * Passed to loadSilent on every resume. The same instance is reused across resumes.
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
            // These preference keys are the same ones bound in onCreate, so a server value
            // replaces what was stored locally. setSwitch gets false as its second argument here,
            // as in bindSwitch.
            showDetailSwitch.setSwitch(data.mShowNotificationDetails, false);
            PreferenceUtil.putUserBoolean("KEY_MESSAGE_DETAIL", data.mShowNotificationDetails);
            newChatMsgSwitch.setSwitch(data.mChatNewMessageNotification, false);
            PreferenceUtil.putUserBoolean("KEY_MESSAGE_CHAT_NEW_MSG", data.mChatNewMessageNotification);
        }
    };

    /**
     * Logs and delegates, passing the key through so the error path can rewrite the same
     * preference.
     */
    private void saveAfterSwitch(String key, @NonNull final SlipSwitchButton switchButton) {
        Log.verbose(TAG, "save");
        saveMessageSettings(key, switchButton);
    }

    /**
     * The request always carries the current state of both server-backed switches, not only the
     * toggled one. Toggling sound or vibrator therefore also sends these two values. On failure
     * only the switch passed in is flipped back, and its preference key with it.
     */
    public final void saveMessageSettings(String key, @NonNull final SlipSwitchButton switchButton) {
        UserProfileRequest request = new UserProfileRequest();
        request.mShowNotificationDetails = showDetailSwitch.getSwitch();
        request.mChatNewMessageNotification = newChatMsgSwitch.getSwitch();

        CallWithLoading<ProfileUserResponse> call = new CallWithLoading<>(
                ApiClient.getUserService().updateProfile(request), getSupportFragmentManager());

        call.enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onError(@NonNull Throwable cause) {
                Log.verbose(TAG, "save failed");
                NetErrorUtil.showErrorRes(cause, R.string.social_save_failed);

                // restore the switch's state of this time user toggled on.
                switchButton.setSwitch(!switchButton.getSwitch(), false);
                // The key is rewritten from the flipped switch. For example, a switch toggled to
                // true reverts to false, and false is stored.
                PreferenceUtil.putUserBoolean(key, switchButton.getSwitch());
            }

            @Override
            public void onSuccess(@NonNull final ProfileUserResponse response) {
                Log.verbose(TAG, "save success");
                ToastUtil2.showToast(R.string.social_save_success);
                // The returned profile replaces the shared ProfileLoadHelper data that loadSilent
                // reads on resume.
                ProfileLoadHelper.getInstance().setData(response.getData());
            }
        });
    }

    /**
     * Sets the switch from its stored value, or from defaultValue if nothing is stored. It then
     * registers a listener that captures this key and button, and returns the button for the field
     * assignment.
     */
    public final SlipSwitchButton bindSwitch(@IdRes int id, String key, boolean defaultValue) {
        SlipSwitchButton btn = findViewById(id);

        btn.setSwitch(PreferenceUtil.getUserBoolean(key, defaultValue), false);
        btn.setOnSwitchChangeListener((button, isChecked) -> onSwitchToggled(key, btn, button, isChecked)
        );

        return btn;
    }

    public final void onSwitchToggled(String key, SlipSwitchButton btn, SlipSwitchButton button, boolean isChecked) {
        // The preference is written before the request is sent. That is why the error path has to
        // rewrite it.
        PreferenceUtil.putUserBoolean(key, isChecked);
        saveAfterSwitch(key, btn);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_msg_setting_activity);

        // saveMessageSettings reads showDetailSwitch and newChatMsgSwitch. Those fields are
        // assigned only here, one bindSwitch call at a time.
        soundSwitch = bindSwitch(R.id.sound_btn, "KEY_MESSAGE_SOUND", true);
        vibratorSwitch = bindSwitch(R.id.vibrator_btn, "KEY_MESSAGE_VIBRATOR", true);
        showDetailSwitch = bindSwitch(R.id.notify_show_detail_btn, "KEY_MESSAGE_DETAIL", true);
        newChatMsgSwitch = bindSwitch(R.id.new_chat_msg_notification_btn, "KEY_MESSAGE_CHAT_NEW_MSG", true);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();

        // Runs on every resume, so changes made elsewhere show up when the user returns to this
        // screen.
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
}
