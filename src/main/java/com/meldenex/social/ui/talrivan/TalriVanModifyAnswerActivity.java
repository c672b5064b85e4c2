/*
 * Lets the user change their answer to one quiz question passed in through the QUESTION extra. The
 * options appear in a list, and the option already flagged as selected becomes both the initial
 * and the current choice. onItemSelected updates the current choice, and the save button is
 * enabled only while that choice differs from the initial one. Saving sends the question and
 * option ids to the server behind a loading indicator. On success the chosen option goes back to
 * the caller with RESULT_OK. Back with an unsaved change asks whether to exit or save.
 */
package com.meldenex.social.ui.talrivan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.model.QuizQuestion.QuestionOption;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.TextListAdapter;
import app.talrivan.ModifyAnswerClickListener;

public class TalriVanModifyAnswerActivity extends BaseActivity {
    public static final String TAG = "TalriVanModifyAnswerActivity";
    /**
     * Key for the QuizQuestion parcelable read in onCreate; without it the activity finishes at
     * once.
     */
    public static final String EXTRA_QUESTION = "QUESTION";
    /**
     * Key under which the saved QuestionOption is returned to the caller.
     */
    public static final String EXTRA_ANSWER = "ANSWER";
    /**
     * Its enabled state also serves as the unsaved-change flag read by onBackPressed.
     */
    public View saveButton;
    // 原始问题
    public QuizQuestion question;
    // 原始答案
    public QuestionOption initialAnswer;
    // 选中的答案
    public QuestionOption selectedAnswer;

    @Override
    public String getPageName() {
        return "talrivan_edit_answer_page";
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            question = intent.getParcelableExtra(EXTRA_QUESTION);
        }
        // Covers both a null intent and a missing extra; the trace end is still called before
        // returning, so every begin call has a matching end.
        if (question == null) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        setContentView(R.layout.ling_xi_modify_answer_activity);
        // 状态栏背景透明，显示页面内容
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_answer_question);
        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onBackPressed() {
        // The button is enabled only while the current choice differs from the initial one, so an
        // enabled button means there is an unsaved change.
        if (saveButton.isEnabled()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        saveButton = findViewById(R.id.save_answer_tv);
        ClickUtils.setDebouncedClickListener(saveButton, this::onSaveClick);
        TextView questionTv = findViewById(R.id.question_tv);
        questionTv.setText(question.mQuestion);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextListAdapter<QuestionOption> adapter = new TextListAdapter<>(R.layout.ling_xi_answer_item, R.id.answer_tv);
        recyclerView.setAdapter(adapter);
        adapter.setData(question.mAnswers);
        adapter.setItemListener(new ModifyAnswerClickListener(this));
        // 初始状态下选中用户已经选中的答案
        for (QuestionOption option : question.mAnswers) {
            // Only the first option with mIsSelected is taken. If none is flagged, both fields
            // stay null, so the first tap on any option enables saving.
            if (option.mIsSelected) {
                selectedAnswer = option;
                initialAnswer = option;
                adapter.setSelectedItem(option);
                break;
            }
        }
    }

    /**
     * The view and position are ignored; only the option matters, and a null option is dropped in
     * selectAnswer.
     */
    public final void onItemSelected(@NonNull View view, int position, @Nullable QuestionOption answer) {
        selectAnswer(answer);
    }

    private void selectAnswer(QuestionOption answer) {
        Log.verbose(TAG, "selectAnswer " + answer);
        if (answer == null) {
            return;
        }
        selectedAnswer = answer;
        // Compares object identity, not equals. Example: with initial option A, picking B enables
        // saving, and picking A again disables it.
        saveButton.setEnabled(selectedAnswer != initialAnswer);
    }

    private void onSaveClick(View v) {
        submitAnswer();
    }

    private void showExitDialog() {
        // The two labels map in order to the two actions: exit finishes without saving, while
        // exit-and-save submits, and the activity then closes only after a successful save.
        DialogUtil.showConfirmDialog(this,
                R.string.social_warm_tips,
                R.string.social_do_you_need_save_modify,
                R.string.social_exit,
                R.string.social_exit_and_save,
                this::finish,
                this::submitAnswer
        );
    }

    private void submitAnswer() {
        // The click is tracked before the request, so failed saves are counted too.
        EventTracker.trackPageWithParam(this, "save_answer_click", "question_id", question.mId);
        QuestionOptionRequest request = new QuestionOptionRequest(question.mId, selectedAnswer.mId);
        CallWithLoading<BaseResponse> callWithLoading = new CallWithLoading<>(ApiClient.getChatGameService().modifyAnswer(request), getSupportFragmentManager(), false);
        // The request is enqueued against this activity's lifecycle rather than run in the
        // background on its own.
        callWithLoading.enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the error is logged and a message is shown; the activity stays open,
                // so the user can try again.
                Log.errorWithCrashLog(TAG, "submitAnswer failed", e);
                NetErrorUtil.showErrorRes(e, R.string.social_save_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                Log.verbose(TAG, "submitAnswer success " + question);
                Intent data = new Intent();
                // The caller receives the chosen option itself, not only its id.
                data.putExtra(EXTRA_ANSWER, selectedAnswer);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
