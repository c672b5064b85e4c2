/*
 * Report screen for a single comment. It reads the moment and comment ids from the launching
 * intent, and on submit sends them to the moment service with the reported user id and the typed
 * text. The request runs through CallWithLoading bound to the activity lifecycle. Success closes
 * the screen and shows a completion toast. Failure writes a crash log and shows an error message.
 * Each lifecycle callback is bracketed by LaunchManager and PageManger page-trace calls.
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
import com.meldenex.social.net.model.request.ReportCommentRequest;
import com.meldenex.social.ui.report.ReportActivity;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import retrofit2.Call;

public class CommentReportActivity extends ReportActivity {
    /**
     * Both ids come from the MOMENT_ID and COMMENT_ID extras in onCreate; the value 0 stands for a
     * missing extra and makes the screen finish.
     */
    public long momentId;
    public long commentId;

    /**
     * Both tag accessors return the same inherited TAG, and the anonymous callback below uses them
     * for its log lines.
     */
    public static String getSuccessLogTag(CommentReportActivity activity) {
        return activity.TAG;
    }

    public static String getFailureLogTag(CommentReportActivity activity) {
        return activity.TAG;
    }

    @Override
    public void submitReport(long reportUsrId, @NonNull EditText reportEditText) {
        Log.verbose(TAG,"report reportUsrId:" + reportUsrId);
        // The text is taken from the EditText as is, so an empty field sends an empty string; this
        // method does no length or blank check.
        ReportCommentRequest request = new ReportCommentRequest(
                reportUsrId,
                momentId, commentId,
                reportEditText.getText().toString()
        );
        Call<BaseResponse> call = ApiClient.getMomentService().reportComment(request);
        new CallWithLoading<>(call, getSupportFragmentManager())
                .enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        Log.errorWithCrashLog(getFailureLogTag(CommentReportActivity.this), "report failed", t);
                        NetErrorUtil.showErrorRes(t,R.string.social_report_failed);

                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse result) {
                        Log.verbose(getSuccessLogTag(CommentReportActivity.this), "report success");
                        finish();
                        ToastUtil2.showIconToast(R.drawable.common_ico_complete, R.string.social_report_success);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace begins before super.onCreate and ends after the extras are read, so the
        // measured span covers the superclass's work as well as the setup here.
        LaunchManager.onTracePage(this,"page_onCreate",true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        EditText editText = findViewById(R.id.report_et);
        editText.setHint("请填写举报原因");
        momentId = ActivityExtras.getLongExtra(this, "MOMENT_ID", 0);
        commentId = ActivityExtras.getLongExtra(this, "COMMENT_ID", 0);

        // finish only schedules the close, so onCreate keeps running and still ends the trace
        // below. For example, a missing COMMENT_ID leaves commentId at 0, and the screen finishes
        // right after creation.
        if(momentId == 0 || commentId == 0) {
            finish();
        }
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
        // In onResume the LaunchManager call comes last and passes false, while every other trace
        // call here passes true.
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
