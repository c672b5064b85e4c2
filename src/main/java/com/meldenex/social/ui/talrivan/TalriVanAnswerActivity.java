/*
 * Runs a question-answering flow. It loads a batch of questions, may show an entry screen first,
 * then steps through the questions one at a time, sending each chosen option to the server before
 * moving on. currentIndex, answeredCount and answerMap form the shared progress state;
 * startAnswering resets the first two, and a successful load clears the map. Reaching the end of
 * the list, by answering or by skipping, opens one of two bottom sheets, one of which can reload a
 * fresh batch. Any successful submission sets RESULT_OK, which ContinueAnswerPresenter passes on
 * as a reload signal.
 */
package com.meldenex.social.ui.talrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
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
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.net.model.request.TargetQuestionRequest;
import com.meldenex.social.net.model.response.TalriVanQuestionResponse;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.analytics.EventTracker;

import app.base2.BaseActivity;
import app.base2.TextListAdapter;

import app.talrivan.TalriVanAnswerClickListener;

import retrofit2.Call;

public class TalriVanAnswerActivity extends BaseActivity {

    public static final String TAG = "TalriVanAnswerActivity";

    public TextView currentIndexText;
    public TextView totalCountText;
    public TextView questionText;
    public TextView selectCountText;
    public TextView preText;
    public View answerEntryGroup;
    public View answerGroup;
    /**
     * Rows of options for the current question; replaceItems takes the list and the index of the
     * row to show as chosen, with -1 passed when no choice matches.
     */
    public TextListAdapter<QuizQuestion.QuestionOption> answerAdapter;

    /**
     * Number of distinct questions answered since the last startAnswering; answering the same
     * question again does not raise it.
     */
    public int answeredCount;
    /**
     * Zero-based index into questionsData.mQuestions of the question on screen.
     */
    public int currentIndex;
    public TalriVanQuestionResponse.TalriVanQuestionsData questionsData;
    /**
     * Maps a question mId to the mId of the option last submitted for it, so that returning to a
     * question restores its choice.
     */
    public final SparseArray<Integer> answerMap = new SparseArray<>();

    /**
     * Read from the USER_ID extra; it is -1 when that extra is absent.
     */
    public long userId;
    /**
     * Read from QUESTION_ID; it is only sent to the server when userId is set.
     */
    public int questionId;

    private void onPreClick(@SuppressWarnings("unused") View v) {
        showPreviousQuestion();
    }

    private void onSkipClick(@SuppressWarnings("unused") View v) {
        goToNextQuestion();
    }

    private void onBeginClick(@SuppressWarnings("unused") View v) {
        EventTracker.trackPage(this, "start_answer_click");
        // Uses the batch stored by the first load, which is kept unstarted while the entry screen
        // is shown.
        startAnswering(questionsData);
    }

    private void onQuitConfirmed() {
        EventTracker.trackPage(this, "quit_answer_click");
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ling_xi_answer_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 标题栏避开状态栏
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);

        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_answer_question);
        userId = ActivityExtras.getLongExtra(this, "USER_ID", -1L);
        questionId = ActivityExtras.getIntExtra(this, "QUESTION_ID", -1);

        initView();
        loadData(false);
        // showQuitDialog always returns true after opening the confirmation; the page closes only
        // through onQuitConfirmed.
        addBackPressListener(this::showQuitDialog);
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    @Override
    public String getPageName() {
        return "talrivan_answer_page";
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);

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

    private void initView() {
        currentIndexText = findViewById(R.id.current_index_tv);
        totalCountText = findViewById(R.id.total_cnt_tv);
        questionText = findViewById(R.id.question_tv);
        selectCountText = findViewById(R.id.select_cnt_tv);
        answerEntryGroup = findViewById(R.id.answer_entry_group);
        answerGroup = findViewById(R.id.answer_group);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        answerAdapter = new TextListAdapter<>(R.layout.ling_xi_answer_item, R.id.answer_tv);
        recyclerView.setAdapter(answerAdapter);
        answerAdapter.setItemListener(new TalriVanAnswerClickListener(this));


        preText = findViewById(R.id.pre_tv2);
        ClickUtils.setDebouncedClickListener(preText, this::onPreClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.skip_tv2), this::onSkipClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.begin_answer_tv), this::onBeginClick);
    }

    private void goToNextQuestion() {
        Log.verbose(TAG, "next");
        if (questionsData != null && questionsData.mQuestions != null) {
            // Example with 5 questions: indices 0 to 3 simply advance, and at index 4 one of the
            // end sheets is chosen.
            if (currentIndex < questionsData.mQuestions.size() -1) {
                currentIndex++;
                refreshQuestion();
            } else {
                // The full-completion sheet needs every question answered and no further batch on
                // the server. With 5 questions and 3 answered, the other sheet reports 3 answered
                // and 2 skipped. If every question is answered while mHasMore is true, the other
                // sheet is still shown.
                if (answeredCount == questionsData.mQuestions.size() && !questionsData.mHasMore) {
                    showAllCompleteDialog();
                } else {
                    showCompleteWithSkipDialog();
                }
            }
        }
    }

    public final void answerAgain() {
        Log.verbose(TAG, "answerAgain");
        loadData(true);
    }

    /**
     * Shared exit for the two end sheets.
     */
    public final void exitPage() {
        finish();
    }

    public final void refreshQuestion() {
        if (questionsData == null || questionsData.mQuestions.size() <= currentIndex) {
            Log.verbose(TAG, "freshQuestion invalid");
            return;
        }
        Log.verbose(TAG, "freshQuestion");
        // The back control is hidden on the first question but keeps its space in the layout.
        preText.setVisibility(currentIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        // Shown one-based, so index 0 reads 1 against the /N total set in startAnswering.
        currentIndexText.setText(String.valueOf(currentIndex + 1));
        QuizQuestion question = questionsData.mQuestions.get(currentIndex);
        questionText.setText(question.mQuestion);
        // A stored choice is restored by passing its row index. A question not in answerMap, or a
        // stored option no longer in the list, gets -1.
        Integer selectedId = answerMap.get(question.mId);
        if (selectedId != null) {
            for (int j = 0; j < question.mAnswers.size(); j++) {
                QuizQuestion.QuestionOption questionOption = question.mAnswers.get(j);
                if (selectedId == questionOption.mId) {
                    answerAdapter.replaceItems(question.mAnswers, j);
                    return;
                }
            }
        }
        answerAdapter.replaceItems(question.mAnswers, -1);
    }

    public final void onAnswerSelected(View v, int position, QuizQuestion.QuestionOption questionOption) {
        // The view and position are not used; only the option is submitted.
        submitAnswer(questionOption);
    }

    public final boolean showQuitDialog() {
        DialogUtil.showConfirmDialog(this, R.string.social_quit_answer, R.string.social_quit_answer_subtitle,
                R.string.social_cancel, R.string.confirm, null, this::onQuitConfirmed);
        return true;
    }

    public final void onCompleteOkClick(@SuppressWarnings("unused") View v) {
        exitPage();
    }

    public final void onSkipDialogLeftClick(@SuppressWarnings("unused") View v) {
        EventTracker.trackPage(this, "close_answer_click");
        exitPage();
    }

    public final void onSkipDialogRightClick(Dialog dialog, @SuppressWarnings("unused") View v) {
        EventTracker.trackPage(this, "answer_again_click");
        answerAgain();
        // The dialog closes right after the reload is enqueued, not after it finishes.
        dialog.dismiss();
    }

    public final void loadData(boolean refresh) {
        Log.verbose(TAG, "loadData");
        Call<TalriVanQuestionResponse> call;
        // A userId of -1 fetches the general question list; any other value asks for that target's
        // questions together with questionId.
        if (userId != -1) {
            call = ApiClient.getChatGameService().getTargetQuestion(new TargetQuestionRequest(userId, questionId));
        } else {
            call = ApiClient.getChatGameService().getTalriVanQuestions();
        }
        new CallWithLoading<>(call, getSupportFragmentManager(), false)
                .enqueue(getLifecycle(), new ResultCallback<TalriVanQuestionResponse>() {
                    @Override
                    public void onError(@NonNull Throwable error) {
                        Log.errorWithCrashLog(TAG, "loadData failed", error);
                        NetErrorUtil.showErrorRes(error, R.string.social_load_failed);
                        // A failed load closes the page, on the first load and on a reload alike.
                        finish();
                    }

                    @Override
                    public void onSuccess(@NonNull TalriVanQuestionResponse response) {
                        // No data or an empty question list ends the page. It shows a finished-set
                        // toast when the server reports no more questions, and a load-failure
                        // toast otherwise.
                        if (response.getData() == null || !CollectionUtils.isNotEmpty(response.getData().mQuestions)) {
                            if (response.getData() != null && !response.getData().mHasMore) {
                                ToastUtil2.showToast("全部问题回答完毕");
                                finish();
                            } else  {
                                Log.error(TAG, "loadData failed, data invalid");
                                ToastUtil2.showToast(R.string.social_load_failed);
                                finish();
                            }
                        } else {
                            Log.verbose(TAG, "loadData success");
                            // Choices from an earlier batch are dropped so they cannot be restored
                            // onto the new questions.
                            answerMap.clear();
                            preText.setVisibility(View.INVISIBLE);
                            // A reload from the skip sheet starts answering right away, without
                            // the entry screen.
                            if (refresh && questionsData != null) {
                                startAnswering(response.getData());
                            } else {
                                // The first load lands here. A server
                                // mAnsweredCount of 0 or below shows the entry screen first.
                                // Otherwise answering starts at once.
                                questionsData = response.getData();
                                // The format gets the number of questions in this batch.
                                selectCountText.setText(String.format(getString(R.string.social_select_answer_cnt), questionsData.mQuestions.size()));
                                if (questionsData.mAnsweredCount <= 0) {
                                    answerEntryGroup.setVisibility(View.VISIBLE);
                                } else {
                                    startAnswering(response.getData());
                                }
                            }
                        } 
                    }
                });
    }

    public final void showPreviousQuestion() {
        // Does nothing on the first question.
        if (currentIndex > 0) {
            currentIndex--;
            refreshQuestion();
        }
    }

    public final void submitAnswer(QuizQuestion.QuestionOption option) {
        Log.verbose(TAG, "selectAnswer " + option);
        if (option != null) {
            // This local is the current question's id and hides the questionId field read from the
            // extras. It is read before the request, so the result is stored for the question
            // shown when the option was tapped.
            int questionId = questionsData.mQuestions.get(currentIndex).mId;
            new CallWithLoading<>(ApiClient.getChatGameService().submitOption(new QuestionOptionRequest(questionId, option.mId)),
                    getSupportFragmentManager(), false)
                    .enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
                        @Override
                        public void onError(@NonNull Throwable error) {
                            Log.errorWithCrashLog(TAG, "submitAnswer failed", error);
                            // On failure the index and counts stay unchanged, so the same question
                            // remains on screen.
                            NetErrorUtil.showErrorRes(error, R.string.social_load_failed);
                        }

                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {
                            Log.verbose(TAG, "submitAnswer success " + option);
                            // Counts only the first successful answer to each question; changing
                            // an answer leaves answeredCount as it was.
                            if (answerMap.indexOfKey(questionId) < 0) {
                                answeredCount++;
                            }
                            answerMap.put(questionId, option.mId);
                            // Tells the launching screen that answers changed, even if the user
                            // later quits.
                            setResult(Activity.RESULT_OK);
                            goToNextQuestion();
                        }
                    });
        }
    }

    public final void showAllCompleteDialog() {
        Log.verbose(TAG, "showAllCompleteDialog");
        Dialog dialog = DialogUtil.showBottomSheet(this, R.layout.ling_xi_answer_all_complete);
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.ok_btn), this::onCompleteOkClick);
    }

    public final void showCompleteWithSkipDialog() {
        Log.verbose(TAG, "showCompleteWithSkipDialog");
        Dialog dialog = DialogUtil.showBottomSheet(this, R.layout.ling_xi_answer_complete_with_skip_dialog);
        TextView textView = dialog.findViewById(R.id.content_tv);
        // The first argument is the number of answered questions and the second is the rest of the
        // batch: 3 of 5 answered gives 3 and 2.
        textView.setText(String.format(getString(R.string.social_answer_cnt_tips), answeredCount, questionsData.mQuestions.size() - answeredCount));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.left_btn), this::onSkipDialogLeftClick);
        // The right button needs the dialog itself so it can dismiss it after the reload starts.
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.right_btn), v -> onSkipDialogRightClick(dialog, v));
    }

    @SuppressLint("SetTextI18n")
    public final void startAnswering(@NonNull TalriVanQuestionResponse.TalriVanQuestionsData questionsData) {
        // Hides the entry screen but keeps its space in the layout.
        answerEntryGroup.setVisibility(View.INVISIBLE);
        answerGroup.setVisibility(View.VISIBLE);
        this.questionsData = questionsData;
        // The total is shown as a slash followed by the batch size, next to the current index.
        totalCountText.setText("/" + this.questionsData.mQuestions.size());
        // Each start begins at the first question with no answers counted; answerMap is cleared
        // separately by loadData.
        currentIndex = 0;
        answeredCount = 0;
        refreshQuestion();
    }
}
