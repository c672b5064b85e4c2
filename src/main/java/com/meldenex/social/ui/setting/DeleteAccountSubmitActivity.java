/*
 * Collects an optional reason for deleting the account and then runs the deletion itself. The
 * title-bar submit button posts the typed text as a ReasonRequest. On success it shows a thanks
 * dialog whose two actions are showDeleteAccountDialog and finishWithSuccess. Skip goes straight
 * to the delete dialog. In that dialog the left button calls deleteAccount, which on success
 * clears the session, relaunches, dismisses the dialog and finishes. The right button dismisses
 * the dialog and finishes with RESULT_OK, which also closes the confirm screen that started this
 * activity.
 */
package com.meldenex.social.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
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
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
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

import app.base2.BaseActivity;
import app.session.SessionManager;

public class DeleteAccountSubmitActivity extends BaseActivity {
    /**
     * Holds the reason text. submitFeedback reads it and showKeyboard focuses it.
     */
    public EditText feedbackInput;
    /**
     * Reassigned each time showDeleteAccountDialog runs and only ever dismissed, never cleared. It
     * therefore always points at the latest dialog built.
     */
    private Dialog deleteAccountDialog;

    @SuppressLint("SetTextI18n")
    private void initView() {
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back,
                R.string.social_why_delete_account);

        feedbackInput = findViewById(R.id.edit_text_id);
        feedbackInput.setHint(R.string.social_delete_account_feedback_hint);

        final TextView inputCnt = findViewById(R.id.input_cnt_tv);
        // The submit action reuses the title bar's right button. It starts disabled until the
        // watcher sees non-blank input.
        final TextView submitBtn = findViewById(R.id.title_right_btn);
        submitBtn.setText(R.string.social_commit);
        submitBtn.setEnabled(false);

        feedbackInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // The counter reads the field's own Editable, while the enable check uses the
                // CharSequence passed in.
                Editable editable = feedbackInput.getText();
                int len = editable.length();

                // The counter is the current length over a fixed 300. For example, typing "abc"
                // shows "3/300". The limit itself is not applied in this code.
                inputCnt.setText(len + "/300");

                // enable the submit btn when user input something.
                String feedback = s.toString().trim();
                // Whitespace-only input such as "   " trims to "" and keeps submit disabled.
                submitBtn.setEnabled(!feedback.isEmpty());
            }
        });

        ClickUtils.setDebouncedClickListener(submitBtn, this::onSubmitClicked);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.skip_btn),
                this::onSkipClicked);

        // Posted on the input view with a 200 ms delay instead of being called directly, so
        // showKeyboard runs only after onCreate has returned.
        feedbackInput.postDelayed(this::showKeyboard, 200);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_delete_account_submit_activity);

        // draw under the status bar and push the title bar below it
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The height is read through the application instance, not this activity. It becomes the
        // title layout's top margin.
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);

        // Must come after setContentView, because initView looks up views in that layout.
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

    private void onSubmitClicked(View v) {
        submitFeedback();
    }

    private void onSkipClicked(View v) {
        showDeleteAccountDialog();
    }

    public final void deleteAccount() {
        Log.verbose(TAG, "deleteAccount");
        // CallWithLoading wraps the request together with the fragment manager. enqueue ties the
        // callback to this activity's lifecycle.
        CallWithLoading<BaseResponse> call = new CallWithLoading<>(
                ApiClient.getUserService().deleteAccount(), getSupportFragmentManager());

        call.enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable cause) {
                Log.verbose(TAG, "delete account failed");
                // A failure is reported with a message resolved from the application instance. The
                // delete dialog is not dismissed on this path, so the user can tap delete again.
                NetErrorUtil.reportError(cause,
                        SocialApp.getInstance().getString(R.string.social_delete_account_failed));
            }

            @Override
            public void onSuccess(@NonNull final BaseResponse response) {
                Log.verbose(TAG, "delete account success");
                // The session is cleared before relaunch is called. Only then is the dialog
                // dismissed and this activity finished. No result code is set on this path.
                SessionManager.clear();
                SessionManager.relaunch(DeleteAccountSubmitActivity.this);
                if (deleteAccountDialog != null) deleteAccountDialog.dismiss();
                finish();
            }
        });
    }

    public final void showKeyboard() {
        KeyboardUtil.showKeyboard(this, feedbackInput);
    }

    /**
     * Click handler for the delete dialog's left button.
     */
    public final void onDeleteConfirmClicked(View view) {
        deleteAccount();
    }

    /**
     * Click handler for the right button. It closes the dialog and reports RESULT_OK, so the
     * confirm screen finishes too.
     */
    public final void onDeleteCancelClicked(View view) {
        if (deleteAccountDialog != null) deleteAccountDialog.dismiss();
        finishWithSuccess();
    }

    public final void showDeleteAccountDialog() {
        Log.verbose(TAG, "showDeleteAccountDialog");
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the layout becomes the dialog's content below.
        View layout = inflater.inflate(R.layout.setting_delete_account_dialog, null);
        layout.findViewById(R.id.left_btn).setOnClickListener(this::onDeleteConfirmClicked);
        layout.findViewById(R.id.right_btn).setOnClickListener(this::onDeleteCancelClicked);

        // highlight the warning part of the message
        TextView tipsTv = layout.findViewById(R.id.content_tv);
        // The second string is a run of characters taken from inside the first one. The same
        // constant third argument is used as on the confirm screen.
        CharSequence tipsText = StringUtil.highlightAllBold(
                "\u6ce8\u9500\u8d26\u53f7\u540e\uff0c\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u5e94\u7528\uff0c\u6240\u6709\u5185\u5bb9\u5c06\u88ab\u6e05\u7a7a\uff0c\u5e76\u81ea\u52a8\u9000\u51fa\u5e94\u7528\u3002\u786e\u5b9a\u6ce8\u9500\u8d26\u53f7\u5417\uff1f",
                "\u5c06\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u5e94\u7528\uff0c\u6240\u6709\u5185\u5bb9\u5c06\u88ab\u6e05\u7a7a",
                -45974);
        tipsTv.setText(tipsText);

        Dialog dialog = new Dialog(this);
        // Stored before show so that the deleteAccount success path and the cancel button can
        // dismiss this dialog.
        deleteAccountDialog = dialog;
        // Touching outside does not close the dialog, but setCancelable(true) still lets the back
        // key cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        // The window can be null, so all styling is guarded. The width spans the parent, the
        // height wraps the content, and the background is made transparent so only the inflated
        // layout is drawn.
        if (window != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }

    public final void showThanksDialog() {
        // The thanks dialog passes showDeleteAccountDialog and finishWithSuccess as its two
        // actions. Either way, the feedback submit does not delete the account by itself.
        DialogUtil.showCustomConfirmDialog(this, R.layout.thanks_feedback_dialog,
                getString(R.string.social_thanks_feedback),
                getString(R.string.social_thanks_feedback_account), getString(R.string.social_confirm_delete_account),
                getString(R.string.social_think_again), this::showDeleteAccountDialog,
                this::finishWithSuccess);
    }

    public final void submitFeedback() {
        Log.verbose(TAG, "submit");
        // The text is sent untrimmed. Only the enable check in the watcher trims it.
        String feedback = feedbackInput.getText().toString();
        CallWithLoading<BaseResponse> call = new CallWithLoading<>(
                ApiClient.getUserService().submitDeleteReason(new ReasonRequest(feedback)),
                getSupportFragmentManager());

        call.enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable cause) {
                Log.verbose(TAG, "submit failed");
                NetErrorUtil.showErrorRes(cause, R.string.social_submit_failed);
            }

            @Override
            public void onSuccess(@NonNull final BaseResponse response) {
                Log.verbose(TAG, "submit success");
                showThanksDialog();
            }
        });
    }

    public final void finishWithSuccess() {
        // The result is set before finish, so the launching screen's onSubmitResult receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
