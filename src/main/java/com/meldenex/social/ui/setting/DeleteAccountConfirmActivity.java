/*
 * Runs the step before account deletion. It shows the signed-in user's masked phone number, or a
 * fixed not-logged-in label, and a tips text with one phrase emphasised. It also sets up confirm
 * and cancel buttons. Confirm opens DeleteAccountSubmitActivity through the base class's
 * result-callback helper, and a RESULT_OK reply closes this screen as well. Cancel only finishes
 * this screen. The lifecycle overrides add LaunchManager and PageManger trace calls around the
 * super calls and change nothing else.
 */
package com.meldenex.social.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class DeleteAccountConfirmActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return "settings_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // LaunchManager is marked first, then PageManger brackets the rest of onCreate. The
        // matching end call is the last statement of the method.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_delete_account_confirm_activity);

        TextView phoneTv = findViewById(R.id.phone_tv);
        // A logged-in user's mobile number goes through StringUtil.maskPhone before display.
        // Otherwise a string resource is shown in its place.
        if (CurrentUser.isLoggedIn()) {
            Log.error(TAG, "un login cannot enter this page.");
            UserInfo currentUser = CurrentUser.getCurrentUser();

            phoneTv.setText(StringUtil.maskPhone(currentUser.getMobile()));
        } else {
            phoneTv.setText(R.string.social_un_login);
        }

        // create the color spannable text for tips
        TextView tipsTv = findViewById(R.id.tips_tv);
        // StringUtil.highlightAllBold gets the whole tips text, the phrase to emphasise and a
        // constant third argument passed through unchanged. The result is a CharSequence, so any
        // spans it carries survive setText.
        CharSequence tipsText = StringUtil.highlightAllBold(
                getText(R.string.social_delete_account_tips2).toString(),
                getText(R.string.social_no_more_use).toString(),
                -45974);
        tipsTv.setText(tipsText);

        // Both buttons use the ClickUtils debounced listener, not a plain OnClickListener.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.confirm_btn),
                this::onConfirmClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.cancel_btn),
                this::onCancelClicked);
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

    private void startSubmitForResult() {
        Log.verbose(TAG, "confirm");
        Intent intent = new Intent(this, DeleteAccountSubmitActivity.class);
        // The result comes back to onSubmitResult through the base class callback instead of
        // through onActivityResult.
        startActivityForResultWithCallback(intent, this::onSubmitResult);
    }

    private void onCancelClicked(View v) {
        finish();
    }

    private void onConfirmClick(View v) {
        startSubmitForResult();
    }

    /**
     * Only RESULT_OK closes this screen. DeleteAccountSubmitActivity sends it from
     * finishWithSuccess. Any other result, such as backing out of the submit screen, leaves the
     * user here to choose again.
     */
    public final void onSubmitResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
