/*
 * Report screen for a moment. onCreate reads the moment id, and also a user id, from the intent.
 * submitReport sends the reported user id, the moment id and the typed text to the moment service
 * through CallWithLoading bound to the activity lifecycle. Success closes the screen and shows a
 * completion toast. Failure writes a crash log and shows an error message. Every lifecycle
 * callback is bracketed by the same page-trace calls.
 */
package com.meldenex.social.ui.moment;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MomentReportRequest;
import com.meldenex.social.ui.report.ReportActivity;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import retrofit2.Call;

public class MomentReportActivity extends ReportActivity {
    /**
     * momentId is required, and a value of 0 finishes the screen; userId is read from USER_ID with
     * a default of 0 and is not checked.
     */
    public long momentId;
    public long userId;

    public static String getSuccessLogTag(MomentReportActivity activity) {
        return activity.TAG;
    }

    public static String getFailureLogTag(MomentReportActivity activity) {
        return activity.TAG;
    }

    @Override
    public void submitReport(long reportUsrId, @NonNull EditText reportEditText) {
        Log.verbose(TAG,"report reportUsrId:" + reportUsrId);
        // The text is sent exactly as typed, an empty string included; nothing here validates it
        // before the request is built.
        MomentReportRequest request = new MomentReportRequest(reportUsrId, momentId, reportEditText.getText().toString());
        Call<BaseResponse> call = ApiClient.getMomentService().reportMoment(request);
        new CallWithLoading<>(call, getSupportFragmentManager())
                .enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        Log.errorWithCrashLog(getFailureLogTag(MomentReportActivity.this), "report failed", t);
                        NetErrorUtil.showErrorRes(t,R.string.social_report_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse result) {
                        Log.verbose(getSuccessLogTag(MomentReportActivity.this), "report success");
                        finish();
                        ToastUtil2.showIconToast(R.drawable.common_ico_complete, R.string.social_report_success);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,"page_onCreate",true);
        // The trace span opens before super.onCreate and closes after the extras are read, so it
        // covers both.
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        EditText editText = findViewById(R.id.report_et);
        editText.setHint("请填写举报原因");
        momentId = ActivityExtras.getLongExtra(this, "MOMENT_ID", 0);

        // finish does not end onCreate, so userId is still read and the trace still closed when
        // the moment id is missing. Example: no MOMENT_ID extra gives 0, the screen finishes, and
        // USER_ID is read anyway.
        if(momentId == 0) {
            finish();
        }
        userId = ActivityExtras.getLongExtra(this, "USER_ID", 0);
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        // The resume launch trace is the last call here and passes false, while the other trace
        // calls pass true.
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true);
        super.onStop();
    }

}
