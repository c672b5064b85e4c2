/*
 * Shows the main settings screen, with the masked phone number or a not-logged-in label, a version
 * line, and rows for privacy, message settings and logout. The privacy and message rows start
 * PrivacyActivity and MessageSettingActivity directly. Logout goes through
 * DialogUtil.showConfirmDialog, and the logout callback clears the session, relaunches the app and
 * finishes this screen. The lifecycle overrides only add LaunchManager and PageManger trace calls
 * around the superclass calls, in the same pattern as the other settings screens.
 */
package com.meldenex.social.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.session.SessionManager;

import app.base2.BaseActivity;

public class SettingActivity extends BaseActivity {

    public static final String TAG = "SettingActivity";

    /**
     * Runs the same sequence as revertPrivacy in RevertPrivacySubmitActivity: clear the session,
     * relaunch, then finish. The order matters because finish comes last, after the relaunch has
     * been requested from this context.
     */
    public final void logout() {
        Log.verbose(TAG, "logout");
        SessionManager.clear();
        SessionManager.relaunch(this);
        finish();
    }

    public final void openPrivacy() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    public final void openMessageSetting() {
        Intent intent = new Intent(this, MessageSettingActivity.class);
        startActivity(intent);
    }

    private void onPrivacyClick(View v) {
        openPrivacy();
    }

    /**
     * Passes four string resources for the title, description and two button labels, followed by
     * two callbacks: null and logout. Nothing happens on logout until the dialog invokes that
     * callback.
     */
    public final void showLogoutDialog() {
        DialogUtil.showConfirmDialog(this,
                R.string.social_logout,
                R.string.social_logout_desc,
                R.string.social_cancel,
                R.string.confirm,
                null,
                this::logout);
    }

    private void onLogoutClick(View v) {
        showLogoutDialog();
    }

    private void onMessageSettingClick(View v) {
        openMessageSetting();
    }

    /**
     * Returns the same page name as RevertPrivacyConfirmActivity.
     */
    @Override
    public String getPageName() {
        return "settings_page";
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // 设置Title
        ViewUtil.setTitleBar(this, R.drawable.topbar_ico_back, getString(R.string.social_setting));

        // 电话号
        TextView phoneTv = this.findViewById(R.id.phone_tv);
        // The logged-in branch masks the current user's mobile number through
        // StringUtil.maskPhone. The other branch shows a fixed resource label instead.
        if (CurrentUser.isLoggedIn()) {
            Log.e(TAG, "un login cannot enter this page.");
            String phone = CurrentUser.getCurrentUser().getMobile();
            phoneTv.setText(StringUtil.maskPhone(phone));
        } else {
            phoneTv.setText(R.string.social_un_login);
        }
        // 版本号
        String deviceName = SystemInfoUtil.getProductName();
        TextView versionTv = this.findViewById(R.id.version_tv);
        // Joins a hard-coded version literal, a build suffix and the product name from
        // SystemInfoUtil, so this text changes only when the literal is edited here.
        versionTv.setText("1.6.3" + ".383-" + deviceName);

        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.privacy_group), this::onPrivacyClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.logout_btn), this::onLogoutClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.message_group), this::onMessageSettingClick);
        PageManger.onTracePageEnd(this, "onCreate", true);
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
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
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
