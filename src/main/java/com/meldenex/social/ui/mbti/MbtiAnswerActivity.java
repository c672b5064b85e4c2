/*
 * Runs the MBTI questionnaire. Questions come from saved per-user progress under KEY_MBTI_DATA_V2
 * or, failing that, from the network. An entry panel shows the question count, and after the user
 * starts, questions are shown one at a time. Each chosen answer is stored on its question and the
 * whole MbtiQuestionData is saved again, so a later visit resumes at the first unanswered
 * question. After the last answer the full list is submitted. On success, or when the direct-entry
 * screen returns RESULT_OK, saved progress is cleared, RESULT_OK is set and MbtiActivity opens for
 * the current user before this screen finishes.
 */
package com.meldenex.social.ui.mbti;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;
import app.base2.TextListAdapter;
import app.analytics.EventTracker;
import app.privacy.PreferenceUtil;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MbtiAnswersRequest;
import com.meldenex.social.net.model.response.MbtiQuestion;
import com.meldenex.social.net.model.response.MbtiQuestionData;
import com.meldenex.social.net.model.response.MbtiQuestionResponse;
import com.meldenex.social.net.model.response.MbtiResponse;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.ClickUtils;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class MbtiAnswerActivity extends BaseActivity {
    /**
     * Set by MbtiActivity when the test is started from the user's own profile; onCreate reads it
     * into fromSelf.
     */
    public static final String FROM_SELF_EXTRA = "FROM_SELF";
    /**
     * Set once by applyQuestionData. Answers are written into its question objects, and this same
     * object is what gets saved and submitted.
     */
    public MbtiQuestionData questionData;
    /**
     * Zero-based index into questionData.mQuestions; it is displayed as currentIndex + 1.
     */
    public int currentIndex;

    public TextView currentIndexView;
    public TextView totalCountView;
    public TextView questionView;
    public TextView selectCountView;
    public TextListAdapter<MbtiQuestion.MbtiAnswer> answerAdapter;

    /**
     * When true, the result page is opened with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
     * MbtiActivity in the task is brought forward.
     */
    public boolean fromSelf;

    public View answerEntryGroup;
    public View answerGroup;

    @Override
    public String getPageName() {
        return "mbti_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbti_answer_activity);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        // title padding
        int paddingTop = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(
                findViewById(R.id.title_layout),
                0,
                paddingTop,
                0,
                0
        );
        // title bar
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_mbti_test);

        Intent intent = getIntent();
        if (intent != null) {
            // A null intent or a missing extra leaves fromSelf false.
            if (intent.getBooleanExtra(FROM_SELF_EXTRA, false)) {
                fromSelf = true;
            }
        }

        initView();
        loadQuestions();

        // Back presses go to showQuitDialog, which returns true on every call.
        this.addBackPressListener(this::showQuitDialog);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onBeginAnswerClick(View view) {
        EventTracker.trackPage(this, "start_test_click");
        startAnswering();
    }

    private void onWriteDirectClick(View view) {
        openWriteDirect();
    }

    /**
     * 退出弹窗
     *
     * @return 是否已生效
     */
    private boolean showQuitDialog() {
        // Cancel has no action (null); only confirm tracks the event and finishes the screen.
        DialogUtil.showConfirmDialog(this,
                R.string.social_quit_mbti_answer,
                R.string.social_quit_mbti_answer_subtitle,
                R.string.social_cancel,
                R.string.confirm,
                null,
                () -> {
                    // confirm
                    onQuitConfirmed();
                });
        return true;
    }

    private void onQuitConfirmed() {
        EventTracker.trackPage(this, "quit_test_click");
        finish();
    }

    /**
     * 拉取问题列表，优先使用本地缓存的答题进度
     */
    private void loadQuestions() {
        // Saved progress takes priority and skips the request entirely. From the network, null
        // data or an empty question list is treated like a failure: a toast is shown and the
        // screen finishes.
        Log.verbose(TAG, "loadData");
        MbtiQuestionData data = PreferenceUtil.getUserParcelable("KEY_MBTI_DATA_V2", MbtiQuestionData.class);
        if (data != null) {
            applyQuestionData(data);
            return;
        }

        new CallWithLoading<>(ApiClient.getMbtiService().getQuestions(),
                getSupportFragmentManager(), false).enqueue(getLifecycle(), new ResultCallback<MbtiQuestionResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "loadData failed", t);
                NetErrorUtil.showErrorRes(t,  R.string.social_load_failed);
                finish();
            }

            @Override
            public void onSuccess(@NonNull MbtiQuestionResponse response) {
                if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().mQuestions)) {
                    Log.verbose(TAG, "loadData success");
                    forwardQuestionData(MbtiAnswerActivity.this, response.getData());
                } else {
                    Log.e(TAG, "loadData failed, data invalid");
                    ToastUtil2.show(R.string.social_load_failed);
                    finish();
                }
            }
        });
    }

    /**
     * A static relay to applyQuestionData on the given instance.
     */
    public static void forwardQuestionData(MbtiAnswerActivity instance, MbtiQuestionData data) {
        instance.applyQuestionData(data);
    }

    /**
     * 前往下一个问题
     */
    private void goToNextQuestion() {
        // Moves forward while a later question exists and submits at the last index. With 4
        // questions, answering index 2 moves to 3, and answering index 3 calls submitAnswers.
        Log.verbose(TAG, "next");
        if (questionData == null) {
            return;
        }
        if (questionData.mQuestions == null) {
            return;
        }
        if (currentIndex < questionData.mQuestions.size() - 1) {
            currentIndex++;
            refreshQuestion();
        } else {
            // 已经是最后一个问题
            submitAnswers();
        }
    }

    private void initView() {
        currentIndexView = findViewById(R.id.current_index_tv);
        totalCountView = findViewById(R.id.total_cnt_tv);
        questionView = findViewById(R.id.question_tv);
        selectCountView = findViewById(R.id.select_cnt_tv);

        answerEntryGroup = findViewById(R.id.answer_entry_group);
        answerGroup = findViewById(R.id.answer_group);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            // The answer list does not scroll by itself.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        answerAdapter = new TextListAdapter<MbtiQuestion.MbtiAnswer>(R.layout.mbti_answer_item, R.id.answer_tv) {
            @Override
            public boolean isValidPosition(int pos, MbtiQuestion.MbtiAnswer item) {
                return false;
            }
        };
        recyclerView.setAdapter(answerAdapter);
        answerAdapter.setItemListener(new AnswerClickListener(this));

        ClickUtils.setDebouncedClickListener(findViewById(R.id.begin_answer_tv), _v -> onBeginAnswerClick(_v));

        ClickUtils.setDebouncedClickListener(findViewById(R.id.writeDirect), _v -> onWriteDirectClick(_v));
    }

    /**
     * The view and position are ignored; only the clicked answer matters.
     */
    public final void onAnswerItemClick(View view, int pos, MbtiQuestion.MbtiAnswer item) {
        selectAnswer(item);
    }

    /**
     * 显示当前question
     */
    public final void refreshQuestion() {
        // Ignores null data or an out-of-range index. Otherwise it shows the 1-based index, the
        // question text and its answers.
        if (questionData == null) {
            Log.verbose(TAG, "refreshQuestion invalid");
            return;
        }
        if (questionData.mQuestions.size() <= currentIndex) {
            Log.verbose(TAG, "refreshQuestion invalid");
            return;
        }
        Log.verbose(TAG, "refreshQuestion");
        currentIndexView.setText(String.valueOf(currentIndex + 1));

        MbtiQuestion question = questionData.mQuestions.get(currentIndex);
        questionView.setText(question.mQuestion);
        answerAdapter.setData(question.mAnswers);
    }

    public final void submitAnswers() {
        // 提交答案
        new CallWithLoading<>(ApiClient.getMbtiService().submitMbtiAnswers(new MbtiAnswersRequest(questionData.mQuestions)),
                getSupportFragmentManager(), false).enqueue(this.getLifecycle(), new ResultCallback<MbtiResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "loadData failed", t);
                NetErrorUtil.showErrorRes(t,  R.string.social_save_failed);
            }

            @Override
            public void onSuccess(@NonNull MbtiResponse response) {
                // 返回结果给调用页
                setResult(RESULT_OK);
                // Clearing the saved progress makes the next visit start from freshly fetched
                // questions.
                PreferenceUtil.putUserParcelable("KEY_MBTI_DATA_V2", null);
                // Storing the new result in the cached profile lets MbtiActivity.onAnswerResult
                // bind it without a request.
                UserProfile userProfile = ProfileLoadHelper.getInstance().getData();
                if (userProfile != null) {
                    userProfile.mMbtiData = response.getData();
                }

                // 跳转到测试结果页面
                Intent intent = new Intent(MbtiAnswerActivity.this, MbtiActivity.class);
                if (MbtiAnswerActivity.this.fromSelf) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                // The result page always opens for the signed-in user.
                intent.putExtra("USER_ID", CurrentUser.getUserId());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 选择当前问题的某个答案
     */
    public final void selectAnswer(MbtiQuestion.MbtiAnswer item) {
        // A null item is ignored. The choice is saved together with the whole question set before
        // moving on, so it survives a failed submission or leaving the screen.
        Log.verbose(TAG, "selectAnswer " + item);
        if (item == null) {
            return;
        }

        MbtiQuestion question = questionData.mQuestions.get(currentIndex);
        question.mAnswer = item;

        // 缓存结果
        PreferenceUtil.putUserParcelable("KEY_MBTI_DATA_V2", questionData);

        goToNextQuestion();
    }

    /**
     * The first data wins and later calls are ignored. The entry panel then shows the question
     * count formatted into social_select_answer_cnt.
     */
    public final void applyQuestionData(@NonNull MbtiQuestionData data) {
        if (questionData != null) {
            return;
        }
        questionData = data;

        answerEntryGroup.setVisibility(View.VISIBLE);
        selectCountView.setText(String.format(getString(R.string.social_select_answer_cnt), questionData.mQuestions.size()));
    }

    @SuppressLint("SetTextI18n")
    public final void startAnswering() {
        if (questionData == null) {
            return;
        }
        answerEntryGroup.setVisibility(View.INVISIBLE);
        answerGroup.setVisibility(View.VISIBLE);

        totalCountView.setText("/" + questionData.mQuestions.size());

        // 定位到第一个未回答的题目，全部已答则定位到最后一题
        currentIndex = questionData.mQuestions.size() - 1;
        for (int i = 0; i < questionData.mQuestions.size(); ++i) {
            if (questionData.mQuestions.get(i).mAnswer == null) {
                currentIndex = i;
                break;
            }
        }

        refreshQuestion();
    }

    /**
     * An alternative to answering. RESULT_OK from the direct-entry screen triggers the same
     * closing steps as a successful submission, except the cached profile is not updated. Any
     * other result leaves this screen as it was.
     */
    public final void openWriteDirect() {
        Intent intent = new Intent(this, MbtiWriteDirectActivity.class);
        startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                // 返回结果给调用页
                setResult(RESULT_OK);
                PreferenceUtil.putUserParcelable("KEY_MBTI_DATA_V2", null);

                // 跳转到测试结果页面
                Intent intent1 = new Intent(MbtiAnswerActivity.this, MbtiActivity.class);
                if (MbtiAnswerActivity.this.fromSelf) {
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                intent1.putExtra("USER_ID", CurrentUser.getUserId());
                startActivity(intent1);
                finish();
            }
        });
    }

    /**
     * Like MbtiActivity, these lifecycle overrides wrap super with page-trace calls.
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
}
