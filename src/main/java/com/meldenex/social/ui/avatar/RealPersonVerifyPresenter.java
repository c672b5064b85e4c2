/*
 * Gates the avatar-upload screen on real-person verification and runs the face-verification flow
 * when the user agrees. onCreate installs the face SDK and then checks a per-user preference. If
 * the flag is unset, it loads the profile; when that profile shows neither real-name nor
 * real-person verification, it shows a confirm dialog whose cancel finishes the activity.
 * Confirming requests a certify id from the server, runs the SDK verify with it, and then asks the
 * server for the result; a pass stores the preference and dismisses the dialog. Failures at each
 * step show a toast or report a network error.
 */
package com.meldenex.social.ui.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.CertificationRequest;
import com.meldenex.social.net.model.request.CertifyRequest;
import com.meldenex.social.net.model.response.VerifyCertifyIdData;
import com.meldenex.social.net.model.response.VerifyCertifyIdResponse;
import com.meldenex.social.net.model.response.VerifyResult;
import com.meldenex.social.net.model.response.VerifyResultResponse;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.dtf.face.api.DTFacadeExt;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RealPersonVerifyPresenter extends BasePresenter {
    @Nullable
    public Dialog dialog;

    public RealPersonVerifyPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed here, before any later getMetaInfos and verify calls.
        ZIMFacade.install(SocialApp.getInstance());
        // Customizes a text shown on the SDK's guide screen through a JSON config.
        DTFacadeExt.setCustomTxtConfig(0, "{\"guideConfig\": {\"agrtBotTipsText\": \"阿里云提供技术支持，保障你的信息安全\"}}");
        // Per-user flag written only by onVerifySuccess; once it is true, the profile check and
        // the dialog are skipped.
        boolean verified = PreferenceUtil.getUserBoolean("KEY_REAL_PERSON_VERIFIED", false);
        if (!verified) {
            // Tied to the fragment lifecycle; if loading fails, the activity is finished, so the
            // screen is never left usable without a profile result.
            ProfileLoadHelper.getInstance().loadSilent(true, false, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<UserProfile>() {
                @Override
                public void onSuccess(@NonNull UserProfile data, boolean background) {
                    Activity activity = getHost();
                    // Either kind of verification on the profile is enough to skip the prompt; the
                    // tracked alert_name value records which branch ran.
                    if (activity != null && !data.mIsRealNameVerified && !data.mIsRealPersonVerified) {
                        EventTracker.trackPageWithParam(activity, "change_avatar", "alert_name", "not_verify");
                        // The negative button finishes the activity, and the positive callback
                        // starts verification.
                        dialog = DialogUtil.showConfirmDialog(activity, R.string.social_upload_self_avatar, R.string.social_upload_need_real_verify_first, R.string.social_cancel, R.string.social_confirm_ok, activity::finish, this::onConfirm);
                        // Cancelling the dialog also finishes the activity, like the negative
                        // button.
                        dialog.setOnCancelListener(dialog -> activity.finish());
                        // Replaces the right button's click handling with onConfirmClick; in this
                        // class the dialog is then dismissed only by onVerifySuccess or onDestroy.
                        dialog.findViewById(R.id.right_btn).setOnClickListener(this::onConfirmClick);
                    } else {
                        EventTracker.trackPageWithParam(activity, "change_avatar", "alert_name", "");
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable t) {
                    Log.verboseWithThrowable(TAG, "onDataLoadFailed", t);
                    Activity activity = getHost();
                    if (activity != null) {
                        activity.finish();
                    }
                }

                private void onConfirmClick(View v) {
                    onConfirm();
                }

                private void onConfirm() {
                    startVerify();
                }

                @Override
                public void onCancel() {
                    LoadCallbackUtils.attach(this);
                }
            });
        } else {
            EventTracker.trackPageWithParam(getHost(), "change_avatar", "alert_name", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startVerify() {
        EventTracker.trackPage(fragment.getActivity(), "verify_click");
        // Sends the SDK's device meta info to obtain a certify id, showing loading UI through the
        // child fragment manager and binding the call to the fragment lifecycle.
        new CallWithLoading<>(ApiClient.getUserService().requestCertifyId(new CertificationRequest(null, null, ZIMFacade.getMetaInfos(fragment.requireActivity()))), fragment.getChildFragmentManager()).enqueue(fragment.getLifecycle(), new ResultCallback<VerifyCertifyIdResponse>() {
            @Override
            public void onSuccess(@NonNull VerifyCertifyIdResponse response) {
                // The fragment may have been detached while the request was in flight, and
                // requireActivity below would then throw.
                if (!fragment.isAdded()) {
                    return;
                }
                VerifyCertifyIdData verifyCertifyIdData = response.getData();
                // A response without data throws NullPointerException here rather than further on.
                Objects.requireNonNull(verifyCertifyIdData);
                String certifyId = verifyCertifyIdData.mCertifyId;
                Log.debug(TAG, "获取 verifyCertifyId success CertifyId:" + certifyId);

                // A null or empty id cannot start verification, so the user sees the retry hint
                // instead.
                if (TextUtils.isEmpty(certifyId)) {
                    Log.error(TAG, "CertifyId 无效");
                    showFailedDialog(R.string.social_make_sure_verify_self);
                    return;
                }
                Map<String, String> config = new HashMap<>();
                // Passed as a string because the config map holds only strings.
                config.put("ext_params_key_use_video", "false");

                // 使用获取到的CertifyId启动认证
                ZIMFacadeBuilder.create(fragment.requireActivity()).verify(certifyId, true, config, zimResponse -> {
                    // Only code 1000 counts as success here; any other code logs the code and
                    // reasons and shows the toast. The lambda returns false when the fragment is
                    // gone and true otherwise.
                    if (zimResponse.code == 1000) {
                        Log.debug(TAG, "认证成功，跟服务端确认结果");
                        if (!fragment.isAdded()) {
                            return false;
                        }
                        // The SDK outcome is confirmed with the server before the preference is
                        // set.
                        getVerifyResult(certifyId);
                    } else {
                        Log.error(TAG, "err code:" + zimResponse.code + " reason:" + zimResponse.reason + " retMessageSub:" + zimResponse.retMessageSub);
                        if (!fragment.isAdded()) {
                            return false;
                        }
                        showFailedDialog(R.string.social_make_sure_verify_self);
                    }
                    return true;
                });
            }

            @Override
            public void onError(@NonNull Throwable t) {
                // Reports with the certify-id failure message, and the dialog stays open for
                // another try.
                Log.errorWithCrashLog(TAG, "verifyCertifyId not passed", t);
                NetErrorUtil.reportError(t, SocialApp.getInstance().getString(R.string.social_get_certify_id_failed));
            }
        });
    }

    /**
     * Shows the message as a toast.
     */
    private void showFailedDialog(@StringRes int resId) {
        Log.verbose(TAG, "showFailedDialog");
        ToastUtil2.show(resId);
    }

    public final void getVerifyResult(String certifyId) {
        Log.verbose(TAG, "getVerifyResult");
        // Queries the server with the certify id from this SDK run, so the result belongs to the
        // same attempt.
        new CallWithLoading<>(ApiClient.getUserService().queryVerifyResult(new CertifyRequest(certifyId, null, null)), fragment.getChildFragmentManager(), false).enqueue(fragment.getLifecycle(), new ResultCallback<VerifyResultResponse>() {
            @Override
            public void onSuccess(@NonNull VerifyResultResponse response) {
                VerifyResult data = response.getData();
                Objects.requireNonNull(data);
                // Only a passed result stores the flag; a failed result shows the same hint as an
                // SDK failure.
                if (data.mPassed) {
                    onVerifySuccess();
                } else {
                    Log.error(TAG, "verifyResult not passed");
                    showFailedDialog(R.string.social_make_sure_verify_self);
                }
            }

            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "verifyResult failed", t);
                // The error is logged first, and the user-facing report is skipped once the
                // fragment is detached.
                if (!fragment.isAdded()) {
                    return;
                }
                // Reuses the certify-id failure message for a failed result query.
                NetErrorUtil.reportError(t, SocialApp.getInstance().getString(R.string.social_get_certify_id_failed));
            }
        });
    }

    private void onVerifySuccess() {
        Log.verbose(TAG, "verifyResult success");
        // Stored per user so the next onCreate skips the profile check and the prompt.
        PreferenceUtil.putUserBoolean("KEY_REAL_PERSON_VERIFIED", true);
        // Dismissing the dialog lets the user reach the upload screen, and the activity stays
        // open.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
