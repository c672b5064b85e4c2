/*
 * Collects an optional reason for withdrawing privacy consent, then ends the session. The
 * title-bar submit button is enabled only while the input holds non-blank text. Submitting posts
 * the reason through ApiClient behind a loading wrapper, and on success it shows a thanks dialog.
 * Either the thanks dialog or the skip button leads to a custom confirmation dialog. Its confirm
 * button clears the session and relaunches the app, while its cancel button finishes with
 * RESULT_OK, so RevertPrivacyConfirmActivity closes as well. revertConfirmDialog holds the dialog
 * built last, so the button handlers can dismiss it before leaving.
 */
package com.meldenex.social.ui.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.request.ReasonRequest;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.session.SessionManager;

import app.base2.BaseActivity;

public class RevertPrivacySubmitActivity extends BaseActivity {

    /**
     * Assigned in initView; submitFeedback and showKeyboard both read it, so they depend on
     * onCreate having called initView first.
     */
    public EditText feedbackInput;

    private Dialog revertConfirmDialog;

    /**
     * Dismisses only while the dialog is showing, then drops the reference in every case, so a
     * repeat call or a call with no dialog does nothing more.
     */
    private void dismissRevertConfirmDialog() {
        if (revertConfirmDialog != null && revertConfirmDialog.isShowing()) {
            revertConfirmDialog.dismiss();
        }
        revertConfirmDialog = null;
    }

    private void onSkipClick(View v) {
        showRevertConfirmDialog();
    }

    private void onSubmitClick(View v) {
        submitFeedback();
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(this, feedbackInput);
    }

    /**
     * Clears the stored session, asks SessionManager to relaunch from this context and finishes.
     * No result is set on this path, so the confirmation screen below does not see RESULT_OK from
     * it.
     */
    private void revertPrivacy() {
        Log.verbose(TAG, "revertPrivacy");
        SessionManager.clear();
        SessionManager.relaunch(this);
        finish();
    }

    /**
     * Hands DialogUtil two callbacks: one reopens the revert confirmation dialog, and the other
     * finishes this screen with RESULT_OK.
     */
    private void showThanksDialog() {
        DialogUtil.showCustomConfirmDialog(this,
                R.layout.thanks_feedback_dialog,
                getString(R.string.social_thanks_feedback),
                getString(R.string.social_thanks_feedback_privacy),
                getString(R.string.social_confirm_revert_privacy),
                getString(R.string.social_think_again),
                this::showRevertConfirmDialog, this::finishWithResult);
    }

    private void submitFeedback() {
        Log.verbose(TAG, "submit");
        // The text is sent untrimmed: the button state is decided on trimmed text, but leading and
        // trailing spaces still reach the ReasonRequest.
        String reason = feedbackInput.getText().toString();

        // CallWithLoading receives the service call and the fragment manager, and enqueue receives
        // this activity's Lifecycle. On error, the throwable and the social_submit_failed resource
        // go to NetErrorUtil.
        new CallWithLoading<>(ApiClient.getUserService().submitRevertPrivacyReason(new ReasonRequest(reason)),
                this.getSupportFragmentManager()).enqueue(this.getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                Log.verbose(TAG, "submit success");
                showThanksDialog();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.verbose(TAG, "submit failed");
                NetErrorUtil.showErrorRes(e, R.string.social_submit_failed);
            }
        });
    }

    /**
     * RESULT_OK must be set before finish so that onSubmitResult in RevertPrivacyConfirmActivity
     * receives it and closes that screen too.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called once from onCreate after the layout is set. It ends by posting showKeyboard on the
     * input with a 200 ms delay, so the keyboard request runs after the current setup pass.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back,
                R.string.social_why_revert_privacy);

        feedbackInput = findViewById(R.id.edit_text_id);

        feedbackInput.setHint(R.string.social_revert_privacy_feedback_hint);

        TextView tv_input_count = findViewById(R.id.input_cnt_tv);
        TextView title_right_btn = findViewById(R.id.title_right_btn);
        title_right_btn.setText(R.string.social_commit);
        // Starts disabled because the input is empty on entry; the text watcher below is the only
        // code here that changes it.
        title_right_btn.setEnabled(false);

        // 设置 有字时才能点击提交
        feedbackInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 300; for example, 12 typed characters
                // show "12/300". In this code the 300 is display text only.
                int tvCount = feedbackInput.getText().length();
                tv_input_count.setText(tvCount + "/300");
                // Whitespace-only input, such as three spaces, trims to empty and keeps submit
                // disabled.
                title_right_btn.setEnabled(!s.toString().trim().isEmpty());
            }
        });

        ClickUtils.setDebouncedClickListener(title_right_btn, this::onSubmitClick);
        ClickUtils.setDebouncedClickListener(this.findViewById(R.id.skip_btn), this::onSkipClick);
        // 首次进入 弹出键盘
        feedbackInput.postDelayed(this::showKeyboard, 200);
    }

    /**
     * Dismisses the dialog before revertPrivacy finishes the activity, so the dialog is not left
     * showing over a finishing screen.
     */
    public final void onConfirmRevertClick(View v) {
        dismissRevertConfirmDialog();
        revertPrivacy();
    }

    /**
     * Declining the revert still finishes with RESULT_OK, so the confirmation screen below closes
     * as well and the user returns to the privacy settings.
     */
    public final void onDialogCancelClick(View v) {
        dismissRevertConfirmDialog();
        finishWithResult();
    }

    /**
     * Reuses the delete-account dialog layout, relabels its title and left button for the revert,
     * and wires the left button to confirm and the right button to cancel.
     */
    public final void showRevertConfirmDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View convertView = layoutInflater.inflate(R.layout.setting_delete_account_dialog, null);

        TextView titleTv = convertView.findViewById(R.id.dialog_title);
        titleTv.setText(R.string.social_revert_privacy);

        TextView confirmBtn = convertView.findViewById(R.id.left_btn);
        confirmBtn.setText(R.string.social_confirm_revert);
        TextView contentTv = convertView.findViewById(R.id.content_tv);

        contentTv.setText(StringUtil.highlightAllBold("撤回同意协议后，将无法继续使用应用，并自动退出应用。确定撤回同意协议吗？",
                "将无法继续使用应用",
                -45974));

        convertView.findViewById(R.id.left_btn).setOnClickListener(this::onConfirmRevertClick);
        convertView.findViewById(R.id.right_btn).setOnClickListener(this::onDialogCancelClick);

        //创建Dialog
        Dialog dialog = new Dialog(this);
        revertConfirmDialog = dialog;
        // Outside taps leave the dialog open, but setCancelable(true) still lets back dismiss it.
        // That path runs neither button handler, so the activity stays and revertConfirmDialog
        // keeps its reference.
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.setContentView(convertView);
        dialog.setCancelable(true);

        //设置Dialog布局
        Window window = dialog.getWindow();
        // getWindow can return null, and sizing is skipped then. Otherwise the dialog spans the
        // full width, its height wraps the content and its background is transparent.
        if (window != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_delete_account_submit_activity);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status bar. The title layout is
        // therefore pushed down by a top margin equal to the status bar height, read through the
        // SocialApp instance.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int notchHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        View titleLayout = this.findViewById(R.id.title_layout);
        ViewUtil.setMargins(titleLayout, 0, notchHeight, 0, 0);
        initView();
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
