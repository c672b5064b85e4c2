/*
 * Shows a screen with one code field and a submit button, and sends the trimmed code to the user
 * service through submitGraduationCertNumber. The button is enabled only while the trimmed field
 * text is non-empty, and the keyboard is raised shortly after the view is created. A successful
 * response runs onVerified and then handleVerifySuccess. That marks the cached profile with status
 * 2, returns RESULT_OK to the host activity and closes it. A failure is logged and reported with a
 * generic failure message, and the screen stays open.
 */
package verify.edu;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import watcher.SimpleTextWatcher;
import watcher.TextWatcherDefaults;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.GraduationCertRequest;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.analytics.EventTracker;

import app.base2.BaseFragment;

public class ChinaEduNumberVerifyFragment extends BaseFragment {
    public static final String TAG = "ChinaVerifyEduNumberFragment";

    /**
     * Assigned in onViewCreated and read by showKeyboard and submitEduNumber, so neither of those
     * may run before the view has been created.
     */
    public EditText codeInput;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_china_edu_number, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 提交按钮
        View commitBtn = view.findViewById(R.id.edu_verify_commit_btn);
        // Each tap that reaches onCommitClick submits whatever the field holds at that moment; the
        // enabled state set by the watcher below is what keeps empty input from being sent.
        ClickUtils.setDebouncedClickListener(commitBtn, this::onCommitClick);
        
        // 输入框
        codeInput = view.findViewById(R.id.edu_verify_code_et);
        // SimpleTextWatcher requires all three callbacks; the before and after ones only forward
        // to TextWatcherDefaults, so onTextChanged is the only one that acts here.
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextWatcherDefaults.afterTextChanged(this, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            // The text is trimmed before the test, so input of only spaces such as "   " leaves
            // the button disabled. The button is touched only on edits, so until the first edit it
            // keeps the state given by the layout.
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // 当输入框内容不为空时，启用提交按钮
                commitBtn.setEnabled(!s.toString().trim().isEmpty());
            }
        });
        
        // 自动显示键盘
        codeInput.postDelayed(this::showKeyboard, 200);
    }
    
    /**
     * 提交按钮点击事件
     */
    private void onCommitClick(View v) {
        submitEduNumber();
    }
    
    /**
     * Reached through codeInput.postDelayed, which runs it from the field's message queue 200 ms
     * after onViewCreated rather than during view creation.
     */
    public final void showKeyboard() {
        KeyboardUtil.showKeyboard(codeInput.getContext(), codeInput);
    }
    
    /**
     * 提交高校信息认证码
     */
    private void submitEduNumber() {
        Log.verbose(TAG, "verify");
        // Tracked before the request is built, so the event is recorded even when the request
        // later fails.
        EventTracker.trackPage(requireActivity(), "edu_cert_number_submit");
        
        // The trimmed code goes in the second GraduationCertRequest argument and the first is left
        // empty. The call is wrapped in CallWithLoading with the child fragment manager and
        // enqueued against this fragment's lifecycle; exactly one of onError or onSuccess handles
        // the outcome.
        new CallWithLoading<>(ApiClient.getUserService().submitGraduationCertNumber(
                new GraduationCertRequest("", codeInput.getText().toString().trim()
                )), getChildFragmentManager()).enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.errorWithCrashLog(TAG, "verify failed", throwable);
                // The fallback message is read through the application instance rather than the
                // fragment; the fragment stays open so the user can correct the code and try
                // again.
                NetErrorUtil.reportError(throwable, 
                        SocialApp.getInstance().getString(R.string.social_verify_failed));
            }

            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                // Routes through the static onVerified with the outer instance, since a bare this
                // here would be the anonymous callback.
                onVerified(ChinaEduNumberVerifyFragment.this);
            }
        });
    }
    
    /**
     * 验证成功后处理
     */
    public static void onVerified(ChinaEduNumberVerifyFragment that) {
        // Only delegates, so every success path ends in handleVerifySuccess.
        that.handleVerifySuccess();
    }
    
    private void handleVerifySuccess() {
        Log.verbose(TAG, "verifySuccess");
        
        // 更新用户资料
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        // With no cached profile the local status update is skipped, but the result is still
        // returned and the screen still closes.
        if (profile != null) {
            // Uses the same status value as the foreign flow, while ChinaEduVerifyFragment writes
            // 1 after a successful submit.
            profile.mEduVerifiedStatus = 2; // 设置为审核中状态
            ProfileLoadHelper.getInstance().setData(profile);
        }
        
        // 设置结果码并关闭当前页面
        requireActivity().setResult(android.app.Activity.RESULT_OK);
        // RESULT_OK must be set before finish so the list screen's callback sees it and closes
        // too; finish does not detach the fragment at once, so the getString call below still
        // resolves.
        requireActivity().finish();
        
        // 显示审核中提示
        ToastUtil2.showToast(R.drawable.common_ico_complete, 
                getString(R.string.social_verifying));
    }
}
