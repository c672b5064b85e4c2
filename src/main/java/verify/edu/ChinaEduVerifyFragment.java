/*
 * Lets the user open an external records page, copy a verification code from it and submit that
 * code through submitGraduationCert. The hint text under the field is built from two string
 * resources, with each part in its own colour. As on the other code screens, the submit button
 * follows whether the trimmed input is non-empty. A successful response sets the cached profile
 * status to 1, returns RESULT_OK and closes the activity. Errors are logged and reported without
 * closing anything. Unlike the number and foreign screens, this one does not raise the keyboard on
 * its own.
 */
package verify.edu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import app.analytics.EventTracker;

import app.base2.BaseFragment;

public class ChinaEduVerifyFragment extends BaseFragment {
    public static final String TAG = "ChinaEduVerifyFragment";

    /**
     * Assigned in onViewCreated; submitEduCode reads it, so it must not be called before the view
     * exists.
     */
    public EditText codeInput;
    /**
     * Holds the coloured copy-code hint; it must be assigned before showCopyCodeHint runs, which
     * onViewCreated ensures by finding it first.
     */
    public TextView num4Text;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_edu_china, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // 访问高校学信网
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.visit_edu_web), 
                this::onVisitEduWebClick);
        
        // 提交按钮
        View commitBtn = view.findViewById(R.id.edu_verify_commit_btn);
        // Each tap that reaches onCommitClick sends the current trimmed field text.
        ClickUtils.setDebouncedClickListener(commitBtn, this::onCommitClick);
        
        // 识别码文本
        num4Text = view.findViewById(R.id.num4_text_tv);
        
        // 输入框
        codeInput = view.findViewById(R.id.edu_verify_code_et);
        // Only onTextChanged acts; the other two callbacks forward to TextWatcherDefaults because
        // SimpleTextWatcher requires them.
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextWatcherDefaults.afterTextChanged(this, s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            // Whitespace-only input such as "  " trims to empty and keeps the button disabled;
            // before the first edit the button keeps the layout's state.
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // 当输入框内容不为空时，启用提交按钮
                commitBtn.setEnabled(!s.toString().trim().isEmpty());
            }
        });
        
        // 显示复制提示
        showCopyCodeHint();
    }
    
    /**
     * 显示复制识别码提示
     */
    public final void showCopyCodeHint() {
        // Both parts are read as plain strings, so any styling in the resources is dropped before
        // the new spans are applied.
        String copyCodeText = getText(R.string.edu_verify_copy_code).toString();
        String confirmValidText = getText(R.string.edu_verify_confirm_valid).toString();
        
        // The two texts are joined into one span string so that offsets into it are measured from
        // the start of the copy-code text.
        SpannableString spannableString = new SpannableString(copyCodeText + confirmValidText);
        spannableString.setSpan(new ForegroundColorSpan(
                        SocialApp.getInstance().getColor(R.color.edu_verify_copy_code_color)),
                0, copyCodeText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The confirm text is red from offset copyCodeText.length() to the end of the string; for
        // example, a 10-char copy text and a 6-char confirm text give a red range of 10 to 16.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                copyCodeText.length(), copyCodeText.length() + confirmValidText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
        // Called once from onViewCreated, so a later change of locale or resources is not
        // reflected until the view is created again.
        num4Text.setText(spannableString);
    }
    
    /**
     * 访问高校学信网点击事件
     */
    private void onVisitEduWebClick(View v) {
        // The click is tracked before the page is opened, so it is counted even if opening the
        // page fails.
        EventTracker.trackPage(requireActivity(), "edu_web_click");
        // Opens a fixed web page; the code the user copies there is meant to be typed back into
        // codeInput.
        ActivityUtil.openUrl(requireActivity(), "", "https://my.chsi.com.cn/archive/index.jsp");
    }
    
    /**
     * 提交按钮点击事件
     */
    private void onCommitClick(View v) {
        submitEduCode();
    }
    
    /**
     * 提交高校识别码
     */
    public final void submitEduCode() {
        // Logs and tracks the submit before the request is sent, so failed attempts are also
        // counted.
        Log.verbose(TAG, "verify");
        EventTracker.trackPage(requireActivity(), "edu_verify_submit");
        
        // The trimmed code goes in the first GraduationCertRequest argument and the second is left
        // empty, the reverse of ChinaEduNumberVerifyFragment, and this call uses
        // submitGraduationCert. Enqueuing against getLifecycle with the child fragment manager
        // lets CallWithLoading manage the call while this fragment is alive.
        new CallWithLoading<>(ApiClient.getUserService().submitGraduationCert(
                new GraduationCertRequest(codeInput.getText().toString().trim(), ""
                )), getChildFragmentManager()).enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.errorWithCrashLog(TAG, "verify failed", throwable);
                // The fallback text comes from the application instance; on failure the screen
                // stays open for another attempt.
                NetErrorUtil.reportError(throwable, 
                        SocialApp.getInstance().getString(R.string.social_verify_failed));
            }

            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                // Uses the qualified outer instance because plain this would be the anonymous
                // callback.
                onVerified(ChinaEduVerifyFragment.this);
            }
        });
    }
    
    /**
     * 验证成功后处理
     */
    public static void onVerified(ChinaEduVerifyFragment that) {
        // Only delegates to the instance method.
        that.handleVerifySuccess();
    }
    
    private void handleVerifySuccess() {
        Log.verbose(TAG, "verifySuccess");
        
        // 更新用户资料
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        // A missing cached profile skips the status update but does not stop the result and close
        // steps.
        if (profile != null) {
            // This is the only shown flow that writes 1; the number and foreign flows write 2.
            profile.mEduVerifiedStatus = 1; // 设置为已认证状态
            ProfileLoadHelper.getInstance().setData(profile);
        }
        
        // 设置结果码并关闭当前页面
        requireActivity().setResult(android.app.Activity.RESULT_OK);
        // RESULT_OK has to be set before finish so EduVerifyListFragment's callback can propagate
        // it; the toast below still reads its string because finish does not detach the fragment
        // at once.
        requireActivity().finish();
        
        // 显示验证成功提示
        ToastUtil2.showToast(R.drawable.common_ico_complete, 
                getString(R.string.social_verify_complete));
    }
}
