/*
 * Loads the questions this user has answered, shows them with AnswerAdapter under a count line,
 * and opens an editor for the tapped question. Each successful load also posts the data to the
 * activity-scoped AnswerViewModel. After the editor returns RESULT_OK, true goes to the shared
 * result stream, which reloads this fragment and CommonFragment. A reload requested while not
 * resumed waits in needsReload until onResume. Taps reach openAnswerEditor through
 * AnswerItemClickListener.
 */
package app.talrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.TalriVanQuestionResponse;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.ui.talrivan.ContinueAnswerPresenter;
import com.meldenex.social.ui.talrivan.TalriVanModifyAnswerActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class MyAnswerFragment extends BaseFragment {

    public static final String TAG = "TalriVanMyAnswerFragment";
    public final AnswerAdapter adapter = new AnswerAdapter();
    public TextView answerCountText;
    public AnswerViewModel viewModel;
    /**
     * Null until the first valid response, so each onResume retries until one arrives. updateView
     * relies on it and its question list being non-null.
     */
    public TalriVanQuestionResponse.TalriVanQuestionsData questionsData;
    public boolean needsReload;

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        presenters.add(new ContinueAnswerPresenter(this));
        return presenters;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        viewModel = viewModelProvider.get(AnswerViewModel.class);
        // The observer is bound to the fragment's lifecycle, as in CommonFragment. A value posted
        // before creation is delivered on start, while isResumed is false, so it only sets
        // needsReload.
        viewModel.getResultLiveData().observe(this, this::onRefreshRequested);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ling_xi_my_answer_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (questionsData == null || needsReload) {
            loadData();
        }
        // Cleared after every resume so a stale flag cannot cause a second load later.
        needsReload = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        answerCountText = view.findViewById(R.id.answer_cnt_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new AnswerItemClickListener(this));
    }

    private void loadData() {
        CallWithLoading<TalriVanQuestionResponse> callWithLoading = new CallWithLoading<>(
                ApiClient.getChatGameService().getAnsweredTalriVanQuestions(), getChildFragmentManager(), false);
        callWithLoading.enqueue(getLifecycle(), new ResultCallback<TalriVanQuestionResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                // Errors leave questionsData and the list unchanged, and the next onResume reloads
                // only if questionsData is still null.
                Log.errorWithCrashLog(TAG, "loadData failed", t);
                NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
            }

            @Override
            public void onSuccess(@NonNull TalriVanQuestionResponse response) {
                // No data or a missing question list counts as failure. The earlier questionsData
                // and the shown list are left as they were.
                if (response.getData() == null || response.getData().mQuestions == null) {
                    Log.error(TAG, "loadData failed, data invalid");
                    ToastUtil2.show(R.string.social_load_failed);
                    return;
                }
                Log.verbose(TAG, "loadData success");
                //保存答案
                questionsData = response.getData();
                // updateView runs before the post, so this fragment's list shows the new data
                // before any observer of questionsLiveData is notified.
                updateView();
                //update
                viewModel.getQuestionsLiveData().postValue(questionsData);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void updateView() {
        final TalriVanQuestionResponse.TalriVanQuestionsData data = questionsData;
        // mHasMore picks between two count formats, and both insert the list size. With 12
        // questions and mHasMore true, the first format gets 12.
        if (data.mHasMore) {
            answerCountText.setText(String.format("我已回答%d题", data.mQuestions.size()));
        } else {
            answerCountText.setText(String.format("我已回答全部%d题", data.mQuestions.size()));
        }
        adapter.setData(questionsData.mQuestions);
    }

    public final void onItemClick(View view, int position, QuizQuestion item) {
        openAnswerEditor(position, item);
    }

    public final void openAnswerEditor(int position, QuizQuestion question) {
        // This is tracked before the null check below, so with no activity trackPageWithParam
        // records an empty page name.
        EventTracker.trackPageWithParam(getActivity(), "question_click", "question_id", question.mId);

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TalriVanModifyAnswerActivity.class);
        intent.putExtra("QUESTION", question);
        // On RESULT_OK the edit is passed up as the host activity's result. The post reloads every
        // observer of resultLiveData, including this fragment, which then republishes
        // questionsLiveData.
        activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                //修改自有答案
                //setActivityResult
                activity.setResult(Activity.RESULT_OK);
                //通知reload
                viewModel.getResultLiveData().postValue(true);
            }
        });
    }

    private void onRefreshRequested(Boolean result) {
        // The Boolean is ignored. If resumed, the reload happens now; otherwise the next onResume
        // does it.
        if (isResumed()) {
            //direct reload
            loadData();
        } else {
            needsReload = true;
        }
    }
}
