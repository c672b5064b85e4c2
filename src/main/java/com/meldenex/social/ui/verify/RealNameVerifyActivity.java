/*
 * Collects a name and an ID number, runs face verification through the ZIMFacade SDK, and returns
 * RESULT_OK once the server confirms the outcome. The flow has three steps: submitVerify asks the
 * server for a certify ID, the SDK checks the user against that ID and reports to onZimResult, and
 * fetchVerifyResult asks the server whether the check passed. Each failure shows at most one
 * failure dialog at a time, tracked in failedDialog and cleared by the dialog's callbacks and by
 * onDestroy. The result stays RESULT_CANCELED unless finishWithSuccess is reached.
 */
package com.meldenex.social.ui.verify;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.analytics.EventTracker;
import app.config.AppConstants;

import watcher.SimpleTextWatcher;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CertificationRequest;
import com.meldenex.social.net.model.request.CertifyRequest;
import com.meldenex.social.net.model.response.VerifyCertifyIdResponse;
import com.meldenex.social.net.model.response.VerifyResult;
import com.meldenex.social.net.model.response.VerifyResultResponse;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.ClickUtils;
import com.dtf.face.api.DTFacadeExt;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.base2.BaseActivity;

/**
 * 实名认证
 */
public class RealNameVerifyActivity extends BaseActivity {

    public static final String TAG = "RealNameVerifyActivity";

    /**
     * The failure dialog on record, or null; showFailedDialog checks it so that dialogs do not
     * stack.
     */
    @Nullable
    public Dialog failedDialog;

    /**
     * Opens a chat with the user identified by AppConstants.APP_ID; the view argument is not used.
     */
    private void openHelp(View view) {
        IMUtils.chatWithUser(this, AppConstants.APP_ID, null, null, null);
    }

    public final void showKeyboard(EditText nameTv) {
        KeyboardUtil.showKeyboard(this, nameTv);
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_real_name_activity);
        // Because the window may extend under the status bar, the title bar gets a top margin
        // equal to the status bar height so it stays below the bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int sysBarHeight = ViewUtil.getStatusBarHeight(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.verify_title_layout), 0, sysBarHeight, 0, 0);

        // Set first, so that leaving by back or through any failure path reports a cancel.
        setResult(RESULT_CANCELED);
        // 实人认证SDK初始化
        ZIMFacade.install(getApplicationContext());
        // 设置认证页底部提示文案
        DTFacadeExt.setCustomTxtConfig(0, "{\"guideConfig\": {\"agrtBotTipsText\": \"阿里云提供技术支持，保障你的信息安全\"}}");

        EditText name = findViewById(R.id.name_et);
        EditText number = findViewById(R.id.number_et);
        View verifyBtn = findViewById(R.id.verify_btn);
        ClickUtils.setClickListener(verifyBtn, v -> onSubmitClick(name, number, v));
        ClickUtils.setClickListener(findViewById(R.id.title_right_btn), this::openHelp);

        // Enables the verify button only while both fields hold non-blank text. This runs only on
        // edits, so the button's state before the first edit comes from the layout.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyBtn.setEnabled(!name.getText().toString().trim().isEmpty()
                        && !number.getText().toString().trim().isEmpty());
            }
        };
        name.addTextChangedListener(watcher);
        number.addTextChangedListener(watcher);
        name.postDelayed(()->{
            showKeyboard(name);
        }, 200);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Both values are trimmed before they are submitted.
     */
    public final void onSubmitClick(EditText name, EditText number, View view) {
        submitVerify(name.getText().toString().trim(), number.getText().toString().trim());
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key, so the next failure creates
     * a fresh dialog.
     */
    public final void onFailedDialogCancel(DialogInterface dialog) {
        failedDialog = null;
    }

    /**
     * Clears the field only if it still refers to this dialog, so a newer dialog stays on record.
     */
    public final void onFailedDialogConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        if (failedDialog == dialog){
            failedDialog = null;
        }
    }

    /**
     * If a dialog is on record and still showing, the new message is dropped and the first one
     * stays visible. A recorded dialog that is no longer showing is dismissed and replaced.
     */
    public final void showFailedDialog(@StringRes int content) {
        Log.verbose(TAG, "showFailedDialog");
        if (failedDialog != null) {
            if (failedDialog.isShowing()) {
                return;
            }
            failedDialog.dismiss();
        }

        Dialog dialog = DialogUtil.showCenteredDialog(this, R.layout.verify_real_name_failed_dialog);
        failedDialog = dialog;
        TextView text = dialog.findViewById(R.id.dialog_content);
        text.setText(content);
        dialog.findViewById(R.id.dialog_btn).setOnClickListener(v -> onFailedDialogConfirm(dialog, v));
        dialog.setOnCancelListener(this::onFailedDialogCancel);
    }

    /**
     * Step one: the request carries the trimmed name and number plus the SDK's meta info, and the
     * server answers with a certify ID.
     */
    public final void submitVerify(String name, String number) {
        EventTracker.trackPage(this, "identity_verify_submit");
        CertificationRequest req = new CertificationRequest(
                name,
                number,
                ZIMFacade.getMetaInfos(this));
        CallWithLoading<VerifyCertifyIdResponse> call = new CallWithLoading<>(ApiClient.getUserService().getVerifyCertifyId(req), getSupportFragmentManager());
        call.enqueue(getLifecycle(), new ResultCallback<VerifyCertifyIdResponse>() {
            @Override
            public void onSuccess(@NonNull VerifyCertifyIdResponse response) {
                String certifyId = response.getData().mCertifyId;
                Log.debug(TAG, "获取 verifyCertifyId success CertifyId:" + certifyId);
                // An empty certify ID ends the flow with a prompt to re-enter the personal
                // details.
                if (TextUtils.isEmpty(certifyId)) {
                    Log.error(TAG, "CertifyId 无效");
                    showFailedDialog(R.string.social_input_real_personal_info);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                // The SDK result is passed to onZimResult together with the certify ID, name and
                // number, which are needed to confirm with the server.
                params.put("ext_params_key_use_video", "false");
                // 阿里云实名认证
                ZIMFacadeBuilder.create(RealNameVerifyActivity.this)
                        .verify(certifyId, true, params, zimResponse -> onZimResult(certifyId, name, number, zimResponse));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failure to get the certify ID is logged and reported through NetErrorUtil with
                // a fixed fallback message.
                Log.errorWithCrashLog(TAG, "verifyCertifyId not passed", e);
                NetErrorUtil.reportError(e, SocialApp.getInstance().getString(R.string.social_get_certify_id_failed));
            }

            // Only code 1000 moves on to server confirmation. Any other code logs the SDK's code
            // and reasons and, if the activity still exists, shows a dialog: the camera-permission
            // message when that permission is missing, otherwise a general failure message.
            // Returns false only when the activity is already destroyed.
            public final boolean onZimResult(String certifyId, String name, String number, ZIMResponse zimRes) {
                if (zimRes.code == 1000) {
                    Log.debug(TAG, "认证成功，跟服务端确认结果");
                    fetchVerifyResult(certifyId, name, number);
                } else {
                    Log.error(TAG, "err code:" + zimRes.code + " reason:" + zimRes.reason + " retMessageSub:" + zimRes.retMessageSub);
                    if (isDestroyed()) {
                        return false;
                    }
                    if (!PermissionUtil.hasPermissions(Manifest.permission.CAMERA)) {
                        showFailedDialog(R.string.social_real_person_verify_need_camera_permission);
                    } else {
                        showFailedDialog(R.string.social_make_sure_verify_self);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Step three: sends the certify ID, name and number again so the server can report whether the
     * check passed.
     */
    public final void fetchVerifyResult(String certifyId, String name, String number) {
        //请求结果校验是否通过
        Log.verbose(TAG, "getVerifyResult");
        new CallWithLoading<>(ApiClient.getUserService().getVerifyResult(
                new CertifyRequest(certifyId, name, number)),
                getSupportFragmentManager(), false)
                .enqueue(getLifecycle(), new ResultCallback<VerifyResultResponse>() {
                    @Override
                    public void onSuccess(@NonNull VerifyResultResponse response) {
                        VerifyResult result = response.getData();
                        // A response without data throws from requireNonNull instead of reaching
                        // the failure dialog.
                        if (Objects.requireNonNull(result).mPassed) {
                            finishWithSuccess();
                        } else {
                            Log.error(TAG, "verifyResult not passed");
                            showFailedDialog(R.string.social_make_sure_verify_self);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.errorWithCrashLog(TAG, "verifyResult failed", e);
                        // Errors that arrive after the screen has left the resumed state are only
                        // logged, not shown to the user.
                        if (!isActivityResumed()) {
                            return;
                        }
                        NetErrorUtil.reportError(e, SocialApp.getInstance().getString(R.string.social_get_certify_id_failed));
                    }
                });
    }

    /**
     * Marks the in-memory profile, if one is loaded, as verified so it reflects the passed check
     * without a reload. RESULT_OK is set before finish so the caller receives it.
     */
    public final void finishWithSuccess() {
        Log.verbose(TAG, "verifyResult success");
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        if (profile != null) {
            profile.mIsRealNameVerified = true;
        }
        setResult(RESULT_OK);
        finish();
        // The toast text is read through the application instance rather than this finishing
        // activity.
        ToastUtil2.showWithIcon(R.drawable.common_ico_complete, SocialApp.getInstance().getString(R.string.social_verify_complete));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭失败弹窗
        if (failedDialog != null) {
            // Dismissing here keeps the dialog from outliving the activity's window.
            failedDialog.dismiss();
            failedDialog = null;
        }
    }

    /**
     * The remaining lifecycle overrides only wrap the super calls with page tracing markers and
     * add no other behavior.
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

    /**
     * Fixed page identifier for this screen, distinct from the identity_verify_submit event
     * tracked on submit.
     */
    @Override
    public String getPageName() {
        return "identity_verify_page";
    }
}
