/*
 * Handles one unanswered question read from the host activity's "BLIND_BOX_USER" extra. It shows
 * the question text and options and runs a 60 second countdown. A tap on an option reaches
 * selectAnswer through AnswerClickListener and forwardAnswerClick, which posts the question and
 * option ids while a progress indicator shows. A successful reply that carries a person opens
 * PelnoVelUserActivity with that data under the same extra key. remainingSeconds is shared between
 * the timer callbacks and onResume, so a page resumed after time has run out also closes.
 */
package pelnovel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

import com.meldenex.social.R;
import com.meldenex.social.loading.DefaultCallWithLoading;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.QuestionOptionRequest;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.net.model.response.PelnoVelOpenResponse2;
import com.meldenex.social.ui.pelnovel.PelnoVelUserActivity;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

/**
 * Shows one question with a 60-second limit. Answering may open PelnoVelUserActivity. Closing,
 * skipping, answering successfully or timing out finishes the host activity.
 */
public class TalrivanQuestionFragment extends BaseFragment {

    public static final int COUNTDOWN_SECONDS = 60;

    public PelnoVelOpenData pelnoVelData;
    public QuizQuestion question; //问题
    public TextView countText; //倒计时
    /**
     * Seconds left on the countdown: 60 at the start, set to 0 when the timer finishes.
     */
    public int remainingSeconds = COUNTDOWN_SECONDS;
    @Nullable
    public CountDownTimer countDownTimer;

    public static void forwardAnswerClick(TalrivanQuestionFragment host, View v, int position, QuizQuestion.QuestionOption item) {
        host.onAnswerItemClicked(v, position, item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pelnoVelData = ActivityExtras.getParcelableExtra(getActivity(), "BLIND_BOX_USER", null);
        // Missing data closes the host right away. The view can still be created, so onViewCreated
        // repeats this check before touching the question.
        if (pelnoVelData == null || pelnoVelData.talriVanQuestion == null || pelnoVelData.talriVanQuestion.questionItem == null) {
            finishHostActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blind_box_answer_talrivan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches a countdown that ran out while the page was not in the foreground.
        if (remainingSeconds <= 0) {
            finishHostActivity();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentTv = view.findViewById(R.id.content_tv);
        countText = view.findViewById(R.id.secondTv);

        // Shows a server error toast as well as closing. It returns before any view is filled or
        // the countdown starts.
        if (pelnoVelData == null || pelnoVelData.talriVanQuestion == null || pelnoVelData.talriVanQuestion.questionItem == null) {
            finishHostActivity();
            ToastUtil2.show(R.string.social_server_error);
            return;
        }
        question = pelnoVelData.talriVanQuestion.questionItem;
        contentTv.setText(question.mQuestion);
        
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        TextListAdapter<QuizQuestion.QuestionOption> adapter =
                new TextListAdapter<>(R.layout.ling_xi_item_blind_box, R.id.answer_tv);
        // Adapter items are the question's options, and selected items are drawn in bold.
        adapter.setBoldSelected(true);
        recyclerView.setAdapter(adapter);
        adapter.setData(question.mAnswers);
        adapter.setItemListener(new AnswerClickListener(this));

        // Records one page view for this question screen each time the view is created.
        EventTracker.trackPageWithVarargs(requireActivity(), "blind_box_show", "type", "talrivan_unanswered_question");

        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.closeBtn), this::onCloseClicked);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.skip_tv), this::onSkipClicked);
        startCountDown();
    }

    private void onCloseClicked(View v) {
        finishHostActivity();
    }

    private void onSkipClicked(View v) {
        // The skip event carries the question id; closing with the close button logs nothing.
        EventTracker.trackPageWithVarargs(requireActivity(), "not_answer_click", "question_id", question.mId);
        finishHostActivity();
    }

    public final void onAnswerItemClicked(View v, int position, QuizQuestion.QuestionOption item) {
        selectAnswer(item);
    }

    private void selectAnswer(QuizQuestion.QuestionOption option) {
        Log.verbose(tag,"selectAnswer " + option);
        // A null option or a missing question sends no request.
        if (null == option) {
            return;
        }

        if (null == question) {
            return;
        }

        // The request is enqueued against this fragment's lifecycle. A progress indicator is shown
        // through the child fragment manager while it runs.
        new DefaultCallWithLoading<>(ApiClient.getFeedService().answerQuestion(new QuestionOptionRequest(question.mId, option.mId)), getChildFragmentManager())
                .showProgress()
                .enqueue(getLifecycle(), new ResultCallback<PelnoVelOpenResponse2>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only an error message appears. The page stays open, so the
                        // user can pick again while the countdown keeps running.
                        NetErrorUtil.showErrorRes(e, R.string.social_server_error);
                    }
                    @Override
                    public void onSuccess(@NonNull PelnoVelOpenResponse2 body) {
                        // The next screen opens only when the reply holds a person, but the host
                        // is finished either way.
                        if (body.getData() != null && body.getData().talriVanPeople != null) {
                            final Intent intent = new Intent(requireActivity(), PelnoVelUserActivity.class);
                            intent.putExtra("BLIND_BOX_USER", body.getData());
                            startActivity(intent);
                        }
                        finishHostActivity();
                    }
                });
    }

    private void startCountDown() {
        // The earlier timer is cancelled first, so only one countdown can finish the host.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remainingSeconds = COUNTDOWN_SECONDS;
        final long millsInFuture = COUNTDOWN_SECONDS * DateUtils.SECOND_IN_MILLIS;
        countDownTimer = new CountDownTimer(millsInFuture, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one rounds up, so the first tick shows 60 and not 59. For example, 59,990
                // ms left gives 59 + 1 = 60, and 400 ms left gives 0 + 1 = 1. The cap keeps the
                // value at 60 or below.
                remainingSeconds = Math.min(COUNTDOWN_SECONDS, (int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS) + 1);
                // Ticks while the fragment is hidden still update remainingSeconds but leave the
                // view alone.
                if (remainingSeconds <= 0 || !isVisible()) {
                    return;
                }

                // Single digits are zero-padded, so 7 shows as "07".
                countText.setText(remainingSeconds >= 10 ? String.valueOf(remainingSeconds) : ("0" + remainingSeconds));
            }

            @Override
            public void onFinish() {
                Log.verbose(tag,"CountDownTimer " + this + " finish");
                // Setting 0 makes a later onResume close the host too. Clearing the reference
                // afterwards leaves onDestroy nothing to cancel.
                remainingSeconds = 0;
                finishHostActivity();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
        Log.verbose(tag,"start count down " + countDownTimer);
    }
}
