/*
 * Gates login actions behind consent to the user agreement and privacy policy, and shows a
 * one-time welcome consent dialog. onCreate subscribes to pending tasks in the activity-scoped
 * LoginViewModel, and requireAgreementThen runs each task at once when the agreement checkbox is
 * selected, or otherwise shows a bottom sheet whose agree button ticks the box and then runs the
 * task. setRootView must bind the checkbox before any task arrives, because requireAgreementThen
 * reads that view. Accepting the welcome dialog stores a preference flag and starts the analytics
 * SDKs, so the dialog is not shown again.
 */
package com.meldenex.social.ui.login.select;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;
import app.session.LoginViewModel;
import app.startup.BaiduInitJob;
import app.startup.QtInitJob;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.WebViewActivity;
import com.quick.qt.analytics.QtTrackAgent;

public class PrivacyPresenter extends BasePresenter {

    /**
     * Mirrors the checkbox's selected state, and setRootView reapplies it so a recreated view
     * keeps the choice made while this presenter lives.
     */
    private boolean agreed = false;
    private View agreeCheckBox;

    public PrivacyPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoping the ViewModel to the activity lets other presenters, such as
        // WechatLoginPresenter, post tasks into the same pending-task stream that this presenter
        // gates.
        LoginViewModel loginViewModel = new ViewModelProvider(fragment.requireActivity()).get(LoginViewModel.class);
        // The observer is tied to the fragment's lifecycle, so posted tasks are handled only while
        // the fragment is active and the observer is removed when it is destroyed.
        loginViewModel.getPendingTasks().observe(fragment, PrivacyPresenter.this::requireAgreementThen);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        agreeCheckBox = root.findViewById(R.id.radio_agreement);
        // The listener sits on the wrapper, so tapping anywhere in the row toggles the box, not
        // just the box itself.
        root.findViewById(R.id.radio_agreement_wrapper).setOnClickListener(this::onAgreementToggled);
        agreeCheckBox.setSelected(agreed);

        TextView textView = root.findViewById(R.id.tv_agreement);
        ViewUtil.setUnderlinedText(textView, SocialApp.a().getString(R.string.app_agreement), 1, 1);
        ClickUtils.setDebouncedClickListener(textView, this::onUserAgreementClick);
        TextView policyView = root.findViewById(R.id.tv_privacy_policy);
        ViewUtil.setUnderlinedText(policyView, SocialApp.a().getString(R.string.privacy_policy), 1, 1);
        ClickUtils.setDebouncedClickListener(policyView, this::onPrivacyPolicyClick);
        // Declining leaves the flag unset, so the welcome dialog appears again on the next
        // setRootView.
        if(!PreferenceUtil.isLoginPrivacyDialogAgreed()){
            showWelcomeDialog();
        }
    }

    private void onAgreementToggled(View view) {
        // The new value comes from the view's current selection rather than the field: a selected
        // box gives agreed=false and the event "agreement_checkbox_cancel".
        agreed = !agreeCheckBox.isSelected();
        trackEvent(agreed ? "agreement_checkbox_click" : "agreement_checkbox_cancel");
        agreeCheckBox.setSelected(agreed);
        Log.verbose(TAG, "agreeSelected changed to " + agreed);
    }

    private void onUserAgreementClick(View view) {
        openUserAgreementPage();
    }

    private void onPrivacyPolicyClick(View view) {
        openPrivacyPolicyPage();
    }

    private void openUserAgreementPage() {
        Log.verbose(TAG, "click 用户协议");
        trackEvent("click_user_agreement");
        WebViewActivity.startWithTitle(getHost(),SocialApp.a().getString(R.string.social_agreement), "https://api.app.example/api/doc/user_agreement.html");
    }

    private void openPrivacyPolicyPage() {
        Log.verbose(TAG, "click 隐私政策");
        trackEvent("click_privacy_agreement");
        WebViewActivity.startWithTitle(getHost(), SocialApp.a().getString(R.string.social_privacy), "https://api.app.example/api/doc/private_policy.html");
    }

    private void trackEvent(String event) {
        // Every event tracked here carries the key "phone_number" with an empty value.
        EventTracker.trackPageWithParam(getHost(), event, "phone_number", "");
    }

    /**
     * Runs the task only after consent; if the sheet is dismissed without agreeing, the task is
     * dropped and the user must trigger the action again.
     */
    private void requireAgreementThen(@NonNull Runnable task) {
        if (agreeCheckBox.isSelected()) {
            task.run();
        } else {
            Log.verbose(TAG, "showPopupWindow");
            // Hides the keyboard first so it does not sit over the bottom sheet.
            KeyboardUtil.hideKeyboard(getHost());
            Dialog dialog = DialogUtil.showBottomSheet(fragment.requireActivity(), R.layout.login_agree_privacy_dialog);
            dialog.findViewById(R.id.close_btn).setOnClickListener(view -> dialog.dismiss());
            // 用户协议
            TextView viewAgree = dialog.findViewById(R.id.tv_agreement);
            ViewUtil.setUnderlinedText(viewAgree, SocialApp.a().getString(R.string.app_agreement), 1, 1);
            ClickUtils.setDebouncedClickListener(viewAgree, this::onUserAgreementLinkClick);

            // 隐私政策
            TextView viewPolicy = dialog.findViewById(R.id.tv_privacy_policy);
            ViewUtil.setUnderlinedText(viewPolicy, SocialApp.a().getString(R.string.privacy_policy), 1, 1);
            ClickUtils.setDebouncedClickListener(viewPolicy, this::onPrivacyPolicyLinkClick);
            dialog.findViewById(R.id.agree_btn).setOnClickListener(v -> {
                EventTracker.trackPage(getHost(), "agree_and_continue");
                dialog.dismiss();
                // The assignment updates both the field and the checkbox, so later tasks run
                // without showing the sheet again.
                agreeCheckBox.setSelected(agreed = true);
                task.run();
            });
            dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
                dialog.dismiss();
            });
        }
    }

    private void onUserAgreementLinkClick(View view) {
        openUserAgreementPage();
    }

    private void onPrivacyPolicyLinkClick(View view) {
        openPrivacyPolicyPage();
    }

    private void showWelcomeDialog() {
        String message = SocialApp.a().getString(R.string.social_login_dialog_subtitle);
        SpannableString spannableString = new SpannableString(message);
        int start;
        int end;

        // 设置"用户协议"为黑色字体
        start = message.indexOf(SocialApp.a().getString(R.string.social_agreement2));
        end = start + SocialApp.a().getString(R.string.social_agreement2).length();
        ClickableSpan ua = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreementPage();//用户协议
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline, and the lines below
                // override them.
                super.updateDrawState(ds);
                ds.setFakeBoldText(false);
                ds.setUnderlineText(false);  // 去掉下划线
                ds.setColor(Color.BLACK); // 设置为黑色
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not extend it.
        spannableString.setSpan(ua, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置"隐私政策"为黑色字体
        start = message.indexOf(SocialApp.a().getString(R.string.social_privacy2));
        end = start + SocialApp.a().getString(R.string.social_privacy2).length();
        ClickableSpan pp = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicyPage();//隐私政策
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(false);
                ds.setUnderlineText(false);  // 去掉下划线
                ds.setColor(Color.BLACK); // 设置为黑色
            }
        };
        spannableString.setSpan(pp, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A callback is supplied only for the agree button, so the preference is stored only when
        // the user accepts.
        DialogUtil.showQuitConfirmDialog(fragment.requireActivity(),
                SocialApp.a().getString(R.string.social_welcome_to_social),
                spannableString,
                SocialApp.a().getString(R.string.social_not_agree_now),
                SocialApp.a().getString(R.string.social_agree_now), null, () -> {
                    acceptPrivacyAndTrack();
                });
    }

    /**
     * 同意并启用跟踪的方法
     */
    private static void acceptPrivacyAndTrack() {
        // The flag is stored first so that later setRootView calls skip the welcome dialog; the
        // tracking SDKs then start, and the profile signs in with the id "0".
        PreferenceUtil.setLoginPrivacyDialogAgreed(true);
        QtInitJob.QtInitHolder.logInit();
        QtTrackAgent.onProfileSignIn(String.valueOf(0));
        BaiduInitJob.BaiduSetup.logInit();
    }

}
