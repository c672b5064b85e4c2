/*
 * Collects a certificate number for a foreign degree and sends it trimmed through
 * submitCertificateNumber. The submit button is enabled only while the trimmed input is non-empty,
 * and the keyboard is raised 200 ms after view creation. A successful response sets the cached
 * profile status to 2, returns RESULT_OK so the list screen also closes, and shows the
 * pending-review toast. Failures are logged and reported while the screen stays open.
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
import com.meldenex.social.net.model.request.CertificateNumberRequest;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.analytics.EventTracker;

import app.base2.BaseFragment;

public class ForeignEduVerifyFragment extends BaseFragment {
    public static final String TAG = "ForeignEduVerifyFragment";

    /**
     * Assigned in onViewCreated and read by showKeyboard and submitForeignCode, so both depend on
     * the view having been created.
     */
    public EditText codeInput;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_edu_foreign, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 提交按钮
        View commitBtn = view.findViewById(R.id.edu_verify_commit_btn);
        // A tap reaching onCommitClick submits the field's current text; the enabled state from
        // the watcher is what blocks empty input.
        ClickUtils.setDebouncedClickListener(commitBtn, this::onCommitClick);
        
        // 输入框
        codeInput = view.findViewById(R.id.edu_verify_code_et);
        // Only onTextChanged does work; the before and after callbacks forward to
        // TextWatcherDefaults because SimpleTextWatcher requires them.
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextWatcherDefaults.afterTextChanged(this, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            // Input of only spaces trims to empty and keeps the button disabled; until the first
            // edit the button keeps the layout's state.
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
        submitForeignCode();
    }
    
    /**
     * Runs from codeInput.postDelayed 200 ms after onViewCreated, not during view creation itself.
     */
    private void showKeyboard() {
        KeyboardUtil.showKeyboard(codeInput.getContext(), codeInput);
    }
    
    /**
     * 提交國外高校信息认证码
     */
    private void submitForeignCode() {
        Log.verbose(TAG, "verify");
        // The event is tracked before the request, so failed submissions are counted too.
        EventTracker.trackPage(requireActivity(), "jlf_edu_verify_submit");
        
        // CertificateNumberRequest takes only the trimmed code. The call is wrapped in
        // CallWithLoading with the child fragment manager and enqueued against this fragment's
        // lifecycle, so either onError or onSuccess handles the outcome.
        new CallWithLoading<>(ApiClient.getUserService().submitCertificateNumber(
                new CertificateNumberRequest(codeInput.getText().toString().trim())),
                getChildFragmentManager()).enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.errorWithCrashLog(TAG, "verify failed", throwable);
                // The message comes from the application instance; nothing closes, so the user can
                // edit the number and resubmit.
                NetErrorUtil.reportError(throwable, 
                        SocialApp.getInstance().getString(R.string.social_verify_failed));
            }

            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                // The qualified outer instance is needed because this inside the callback is the
                // anonymous ResultCallback.
                onVerified(ForeignEduVerifyFragment.this);
            }
        });
    }
    
    /**
     * 验证成功后处理
     */
    public static void onVerified(ForeignEduVerifyFragment that) {
        that.handleVerifySuccess();
    }
    
    private void handleVerifySuccess() {
        Log.verbose(TAG, "verifySuccess");
        
        // 更新用户资料
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        // A missing cached profile skips the update, but success handling still returns the result
        // and closes the screen.
        if (profile != null) {
            // Same status value as ChinaEduNumberVerifyFragment, and it matches the pending-review
            // toast shown below.
            profile.mEduVerifiedStatus = 2; // 设置为审核中状态
            ProfileLoadHelper.getInstance().setData(profile);
        }
        
        // 设置结果码并关闭当前页面
        requireActivity().setResult(android.app.Activity.RESULT_OK);
        // The result must be set before finish so the list screen's callback receives RESULT_OK;
        // the later getString still works because finish does not detach the fragment at once.
        requireActivity().finish();
        
        // 显示审核中提示
        ToastUtil2.showToast(R.drawable.common_ico_complete, 
                getString(R.string.social_verifying));
    }
}
