/*
 * Lets the user report another user with a free-text reason of at most 200 characters. onCreate
 * takes the target id from the USER_ID extra or, failing that, from the id query parameter of the
 * launching URI, and closes with a failure toast if neither yields a number. A live counter tracks
 * the text length and enables the submit button only for non-empty text. Submitting sends the
 * request with a loading wrapper tied to this activity's lifecycle. The lifecycle overrides only
 * wrap the base calls in page-trace begin and end markers.
 */
package com.meldenex.social.ui.report;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseActivity;

import watcher.SimpleTextWatcher;
import watcher.TextWatcherDefaults;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserReportRequest;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class ReportActivity extends BaseActivity {
    /**
     * Caps the input through a LengthFilter and is the denominator of the counter, so the counter
     * ranges from 0/200 to 200/200.
     */
    public static final int MAX_LENGTH = 200;
    public long userId;

    @SuppressLint("SetTextI18n")
    public final void refreshCounter(@NonNull TextView cnt, @NonNull View submit, int curLen) {
        cnt.setText(curLen + "/" + MAX_LENGTH);
        // An empty reason cannot be submitted.
        submit.setEnabled(curLen > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        userId = ActivityExtras.getLongExtra(this, "USER_ID", 0L);
        // 0 doubles as the no-extra marker, so an explicit extra of 0 also falls through to the
        // URI.
        if (userId == 0L) {
            try {
                String id = null;
                if (data != null) {
                    id = data.getQueryParameter("id");
                }
                // A missing URI or query parameter leaves id null, and Long.parseLong then throws
                // NumberFormatException, as it does for non-numeric text; both cases land in the
                // catch.
                userId = Long.parseLong(id);
            } catch (Exception e) {
                ToastUtil2.showToast(getString(R.string.social_report_failed));
                finish();
                // Closes the onCreate trace here because the return skips the closing call at the
                // end of the method.
                PageManger.onTracePageEnd(this, "onCreate", true);
                return;
            }
        }
        setContentView(R.layout.report_activity);
        final EditText et = findViewById(R.id.report_et);
        final TextView cnt = findViewById(R.id.report_cnt_tv);
        final View submit = findViewById(R.id.report_btn);

        et.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_LENGTH)
        });
        et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TextWatcherDefaults.afterTextChanged(this, editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full length after the change rather than using the callback's
                // arguments.
                int len = et.getText().length();
                refreshCounter(cnt, submit, len);
            }
        });
        // Sets the initial 0/200 counter and the disabled submit button before any typing.
        refreshCounter(cnt, submit, 0);

        // The reason is read from the EditText at click time, not when the listener is set.
        ClickUtils.setDebouncedClickListener(submit, v -> onSubmitClicked(et, v));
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

    public final void onSubmitClicked(EditText et, View v) {
        submitReport(userId, et);
    }

    public void submitReport(long reportUsrId, @NonNull EditText etReason) {
        Log.verbose(TAG, "report reportUsrId:" + reportUsrId);
        UserReportRequest req = new UserReportRequest(reportUsrId, etReason.getText().toString());
        // The call is wrapped with the fragment manager for its loading UI and enqueued against
        // this activity's lifecycle.
        CallWithLoading<BaseResponse> callWithLoading = new CallWithLoading<>(ApiClient.getUserService().reportUser(req), getSupportFragmentManager());
        callWithLoading.enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "report failed", t);
                // On failure the screen stays open with the text kept, and the fallback message is
                // the report-failed string.
                NetErrorUtil.showErrorRes(t, R.string.social_report_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse result) {
                Log.verbose(TAG, "report success");
                // Only a successful report closes the screen.
                ToastUtil2.showToast(R.string.social_report_success);
                finish();
            }
        });
    }
}
