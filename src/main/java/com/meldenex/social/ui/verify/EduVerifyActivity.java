/*
 * Lets the user submit an education verification code. The commit button is enabled only while the
 * input holds text, and a click sends the trimmed code through UserService.verifyEdu. On success
 * the cached profile is marked as verified, RESULT_OK is set and the screen closes. The result
 * starts as RESULT_CANCELED, so any other exit reports cancellation to the caller. Each lifecycle
 * callback is wrapped in page-trace calls from LaunchManager and PageManger around its super call.
 */
package com.meldenex.social.ui.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ApiResponse;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.request.EduVerifyRequest;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.ActivityUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import n.BaseActivity;

import o.PageUrls;

import watcher.SimpleTextWatcher;

import r.Router;

public class EduVerifyActivity extends BaseActivity {
    public static final String TAG = "EduVerifyActivity";

    /**
     * Read by submitVerifyCode, so it must be assigned in onCreate before any commit click can
     * reach the submit path.
     */
    public EditText codeInput;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veriry_edu_activity);
        // Lets the window draw under the status bar; the title layout is then padded by the status
        // bar height so its content is not covered.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusHeight = ViewUtil.getStatusBarHeight(SocialApp.getInstance());
        View titleLayout = findViewById(R.id.edu_verify_title_layout);
        ViewUtil.setPadding(titleLayout, 0, statusHeight, 0, 0);

        // Set up front so that leaving by back press or any path other than a successful
        // verification reports a cancel; only onVerifySuccess replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        ClickUtils.setOnSafeClick(findViewById(R.id.title_right_btn), this::onTitleRightClick);
        ClickUtils.setOnSafeClick(findViewById(R.id.visit_edu_web), this::openEduWebsite);

        View commitButton = findViewById(R.id.edu_verify_commit_btn);
        ClickUtils.setOnSafeClick(commitButton, this::onCommitClick);

        codeInput = findViewById(R.id.edu_verify_code_et);
        // The commit button is toggled on each text change, so it stays disabled until the first
        // character is typed.
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // Length is taken before trimming, so spaces alone enable the button;
                // submitVerifyCode trims before sending.
                commitButton.setEnabled(s.length() > 0);
            }
        });

        showCopyCodeHint();

        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void openEduWebsite(View view) {
        ActivityUtil.openUrl(this, "", "https://my.chsi.com.cn/archive/index.jsp");
    }

    private void onCommitClick(View view) {
        submitVerifyCode();
    }

    private void onTitleRightClick(View view) {
        Router.open(this, PageUrls.EDU_VERIFY_URL);
    }

    /**
     * 显示复制验证码提示
     */
    public final void showCopyCodeHint() {
        String copy = getText(R.string.edu_verify_copy_code).toString();
        String confirm = getText(R.string.edu_verify_confirm_valid).toString();
        // Both strings are joined into one span text so each part can get its own color while
        // sharing a single TextView.
        SpannableString spanText = new SpannableString(copy + confirm);
        spanText.setSpan(new ForegroundColorSpan(getColor(R.color.edu_verify_copy_code_color)), 0,
                copy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the whole confirm part red: with a copy part of 10 characters and a confirm part
        // of 6, the span covers indices 10 to 16.
        spanText.setSpan(new ForegroundColorSpan(Color.RED), copy.length(), copy.length() + confirm.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView num4Tv = findViewById(R.id.num4_text_tv);
        num4Tv.setText(spanText);
    }

    public final void submitVerifyCode() {
        Log.d(TAG, "verify");
        // Leading and trailing whitespace is stripped here, so the request carries only the inner
        // code.
        String code = codeInput.getText().toString().trim();
        // The request is handed to CallWithLoading together with the fragment manager and the
        // activity lifecycle; the result arrives in one of the two callbacks below.
        new CallWithLoading<>(ApiClient.create(UserService.class).verifyEdu(new EduVerifyRequest(code)),
                getSupportFragmentManager()).execute(getLifecycle(), new ApiCallback<ApiResponse>() {
            @Override
            public void onError(@NonNull final Throwable e) {
                Log.e(TAG, "verify failed", e);
                // The failure message is read from the application instance rather than this
                // activity.
                NetErrorUtil.reportError(e, SocialApp.getInstance().getString(R.string.social_verify_failed));
            }

            @Override
            public void onSuccess(@NonNull final ApiResponse response) {
                // Forwards to onVerifySuccess through the static helper with the outer activity
                // instance.
                EduVerifyActivity.callVerifySuccess(EduVerifyActivity.this);
            }
        });
    }

    public static void callVerifySuccess(EduVerifyActivity activity) {
        activity.onVerifySuccess();
    }

    public final void onVerifySuccess() {
        Log.d(TAG, "verifySuccess");
        UserInfo userInfo = ProfileLoader.getInstance().getUserInfo();
        // The flag is updated only when a profile is already cached; with no cached profile the
        // step is skipped and the screen still closes with success.
        if (userInfo != null) {
            userInfo.mIsEduVerified = true;
        }
        // The result must be set before finish so the caller receives RESULT_OK instead of the
        // RESULT_CANCELED set in onCreate.
        setResult(RESULT_OK);
        finish();
        ToastUtil2.showIcon(R.drawable.common_ico_complete, getString(R.string.social_verify_complete));
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // Unlike the other callbacks, the launch trace here runs after super and the page trace
        // end, and it passes false.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }
}
