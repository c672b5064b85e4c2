/*
 * Shows the privacy and account settings screen and sends each of its four rows to another screen.
 * Two rows open web pages in WebViewActivity under a localized title. The other two start
 * DeleteAccountConfirmActivity or RevertPrivacyConfirmActivity. onCreate attaches every handler
 * through ClickUtils.setDebouncedClickListener, so the private handlers are reached only from
 * those rows. The lifecycle overrides add nothing but LaunchManager and PageManger trace calls
 * around the superclass calls. Where a PageManger begin and end pair appears, it wraps the super
 * call and uses the same step name in both calls.
 */
package com.meldenex.social.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.WebViewActivity;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class PrivacyAndAccountActivity extends BaseActivity {
    /**
     * Starts the delete-account confirmation with a plain startActivity, so this screen stays
     * underneath on the back stack and gets no result back.
     */
    private void startDeleteAccount() {
        Intent intent = new Intent(this, DeleteAccountConfirmActivity.class);
        startActivity(intent);
    }

    private void onRevertPrivacyClick(View v) {
        startRevertPrivacy();
    }

    private void showPrivacyPolicy(View v) {
        // Both web rows open a fixed remote page, and the title comes from a string resource, so
        // it follows the device locale.
        WebViewActivity.startWithTitle(this, getString(R.string.social_privacy),
                "https://api.app.example/api/doc/private_policy.html");
    }

    private void showAgreement(View v) {
        WebViewActivity.startWithTitle(this, getString(R.string.social_agreement),
                "https://api.app.example/api/doc/user_agreement.html");
    }

    private void onDeleteAccountClick(View v) {
        startDeleteAccount();
    }

    /**
     * Public entry to the revert flow, used here by the revert row. RevertPrivacyConfirmActivity
     * then runs its own confirmation, with this screen left below it.
     */
    public final void startRevertPrivacy() {
        Intent intent = new Intent(this, RevertPrivacyConfirmActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The launch trace and the PageManger begin call come before super.onCreate, so the traced
        // span takes in the base class setup, layout inflation and listener wiring up to the end
        // call at the bottom.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_privacy_and_account_activity);
        // 设置Title
        ViewUtil.setTitleBar(this, R.drawable.topbar_ico_back, getString(R.string.social_privacy_set));

        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.agreement_group), this::showAgreement);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.privacy_group), this::showPrivacyPolicy);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.delete_account_group), this::onDeleteAccountClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.revert_privacy_group), this::onRevertPrivacyClick);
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
        // Unlike the other LaunchManager calls in this class, the resume trace passes false and
        // runs only after super.onResume and the PageManger pair.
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
