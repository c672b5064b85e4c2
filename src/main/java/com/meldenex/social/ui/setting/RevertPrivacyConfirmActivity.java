/*
 * Asks the user to confirm withdrawing consent to the privacy terms before handing over to
 * RevertPrivacySubmitActivity. Confirming starts that screen through
 * startActivityForResultWithCallback. onSubmitResult closes this screen only when the submit
 * screen reports RESULT_OK, so any other result, including a plain back press, leaves the user
 * here. Cancel just finishes. The remaining two rows open the agreement and privacy policy pages
 * in WebViewActivity, as the privacy settings screen does.
 */
package com.meldenex.social.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.webview.WebViewActivity;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class RevertPrivacyConfirmActivity extends BaseActivity {
    private void onCancelClick(View v) {
        finish();
    }

    private void onConfirmClick(View v) {
        startSubmitForResult();
    }

    private void showPrivacyPolicy(View v) {
        WebViewActivity.startWithTitle(this, getString(R.string.social_privacy),
                "https://api.app.example/api/doc/private_policy.html");
    }

    private void showAgreement(View v) {
        WebViewActivity.startWithTitle(this, getString(R.string.social_agreement),
                "https://api.app.example/api/doc/user_agreement.html");
    }

    /**
     * Logs under the inherited TAG. It then starts the submit screen with a callback rather than
     * overriding onActivityResult, so the outcome goes straight to onSubmitResult.
     */
    private void startSubmitForResult() {
        Log.verbose(TAG, "confirm");
        Intent intent = new Intent(this, RevertPrivacySubmitActivity.class);
        this.startActivityForResultWithCallback(intent, this::onSubmitResult);
    }

    /**
     * requestCode and data are ignored. Only RESULT_OK, which RevertPrivacySubmitActivity sets in
     * finishWithResult, finishes this screen, so the user drops back past the confirmation to the
     * privacy settings.
     */
    public final void onSubmitResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Returns the same page name string that SettingActivity returns.
     */
    @Override
    public String getPageName() {
        return "settings_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_revert_privacy_confirm_activity);

        // Both texts passed to highlightAllBold come from resources: the full tip first, then the
        // phrase to emphasize inside it, then an int style value.
        TextView tipsTv = this.findViewById(R.id.tips_tv);
        tipsTv.setText(StringUtil.highlightAllBold(getText(R.string.social_revert_privacy_tips2).toString(),
                getText(R.string.social_no_more_use).toString(),
                -45974));

        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.agreement_group), this::showAgreement);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.confirm_btn), this::onConfirmClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.cancel_btn), this::onCancelClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.privacy_group), this::showPrivacyPolicy);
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
