/*
 * Shows how the signed-in user's quiz answers compare with another user's: score, per-category
 * match text, and a list of shared and other-only questions. The other user arrives in the host
 * intent as a full profile or only as an id. With only an id the profile is fetched first, and
 * both paths then run initView followed by loadAnswers. Loaded data goes through bindCompareAnswer
 * into the adapter. Clicking a common question opens the edit screen, while the continue button or
 * a row's answer button opens the answer screen. Either screen returning RESULT_OK sets the host's
 * result to OK and reloads the comparison.
 */
package app.calrevan;

import animation.LastItemBottomDecoration;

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
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CategoryScore;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.TalriVanCompareAnswerResponse;
import com.meldenex.social.net.model.response.TalriVanQuestionResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.talrivan.TalriVanModifyAnswerActivity;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareSayHiPresenter;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.talrivan.TalriVanAdapter;
import app.viewmodel.RecommendProfileViewModel;

public class TalriVanCompareFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * Last comparison loaded; while it is null a load failure closes the host, and once it is set
     * a failed reload keeps the old data on screen.
     */
    public TalriVanCompareAnswerResponse.TalriVanCompareAnswer answer;
    public final CompareAdapter adapter = new CompareAdapter(this);
    public View answerMaskView;
    public TextView scoreTv, matchesTv;
    /**
     * The other user, taken from the intent or from loadProfile; initView, loadAnswers and
     * onAvatarClick read it without a null check.
     */
    public UserProfile profile;
    public View basicGroup;
    public View continueBtn;
    public RecommendProfileViewModel viewModel;
    public UserProfile currentUser; // 当前用户资料（登录用户）
    public long userId; //用户ID，由intent传入

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ling_xi_compare_activity, container, false);
    }

    @Override
    public @Nullable List<BasePresenter> getPresenters() {
        return Arrays.asList(new CheckScorePresenter(this), new TalriVanCompareSayHiPresenter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the host activity, so the profile pushed into it in initView
        // is shared with anything else using that activity's model.
        viewModel = new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class);
        Intent intent = requireActivity().getIntent();
        if (intent != null) {
            profile = intent.getParcelableExtra("PROFILE");
            userId = intent.getLongExtra("USER_ID", 0);
        }
        this.currentUser = ProfileLoadHelper.getInstance().getCurrentProfile();
        // The host is closed when there is no intent, no signed-in user, or neither a user id nor
        // a profile; && binds tighter than ||, so the last case needs both to be missing.
        if (intent == null || currentUser == null || userId == 0 && profile == null) {
            finishHostActivity(); // 关闭宿主Activity
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(requireContext());
        ViewUtil.setMargins(view.findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        scoreTv = view.findViewById(R.id.score_tv);
        basicGroup = view.findViewById(R.id.basic_group);
        continueBtn = view.findViewById(R.id.continue_answer_btn);
        answerMaskView = view.findViewById(R.id.answer_mask);
        matchesTv = view.findViewById(R.id.matchesTv);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Side margins of 16dp and a bottom margin equal to the navigation bar height keep the
        // list clear of the system bar.
        ViewUtil.setMargins(recyclerView, ViewUtil.dpToPx(16), ViewUtil.dpToPx(8), ViewUtil.dpToPx(16),
                SystemInfoUtil.getNavigationBarHeight(requireActivity()));

        ClickUtils.setDebouncedClickListener(continueBtn, this::onContinueClick);

        // Without a current user the host is already closing, so nothing is loaded.
        if (currentUser == null) {
            return;
        }
        // With only an id, the profile must be fetched before anything that reads it runs;
        // loadProfile then calls initView and loadAnswers itself.
        if (profile == null) {
            loadProfile(userId);
        } else {
            initView();
            loadAnswers();
        }
    }

    public final void loadProfile(long userId) {
        new CallWithLoading<>(
                ApiClient.getUserService().getUserProfile(new UserPageRequest2(userId)),
                getChildFragmentManager(), false)
                .enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse result) {
                        profile = result.getData();
                        // 显示用户头像等资料
                        initView();
                        loadAnswers();
                        loadQuestionState();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_load_data_failed);
                        // Without a profile nothing else on the screen can work, so a failed fetch
                        // closes the host.
                        finishHostActivity();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadQuestionState();
    }

    public final void loadQuestionState() {
        if (continueBtn == null) {
            return; // 视图尚未创建
        }
        // 还有题目可答时显示继续答题按钮
        bindToStop(ApiClient.getChatGameService().getQuestions())
                .enqueue(new ResultCallback<TalriVanQuestionResponse>() {
                    @Override
                    public void onSuccess(@NonNull TalriVanQuestionResponse result) {
                        // The button is shown only when the service returns a non-empty question
                        // list; an error leaves its visibility unchanged.
                        if (result.getData() != null && CollectionUtils.isNotEmpty(result.getData().mQuestions)) {
                            continueBtn.setVisibility(View.VISIBLE);
                        } else {
                            continueBtn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Returns without binding if the fragment is detached, since everything below needs the
        // activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        viewModel.getProfileLiveData().setValue(profile);
        // basicGroup is bound as item 0 through TalriVanAdapter's CommonItemViewHolder to show the
        // other user's summary.
        new TalriVanAdapter.CommonItemViewHolder(basicGroup).bind(0, profile);
        ClickUtils.setDebouncedClickListener(basicGroup, v -> onAvatarClick(activity, v));

        scoreTv.setText(profile.mTalriVanScore + "%");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 设置最后一项的底部外边距
        recyclerView.setAdapter(adapter);
        // A new decoration is added on each call; initView runs once per created view on either
        // load path.
        recyclerView.addItemDecoration(new LastItemBottomDecoration(getResources().getDimensionPixelSize(R.dimen.list_last_line_bottom_margin)));
        // The adapter receives both users' avatar URLs through setNames, with the signed-in user
        // first.
        adapter.setNames(currentUser.getAvatarUrl(), profile.getAvatarUrl());
        // The listener is set before any data is bound, so every bound row gets its mask click
        // listener.
        adapter.setItemListener(new ItemClickAdapterListener(this));
    }

    public final void onAvatarClick(Activity activity, View v) {
        Map<String, Object> data = new HashMap<>();
        data.put("avatar_user_id", profile.mId);
        data.put("talrivan_score", profile.mTalriVanScore);
        EventTracker.trackPageWithParams(activity, "avatar_click", data);
        ProfileActivity.startProfile(activity, profile.mId, profile.mNickname, true);
    }

    /**
     * Fetches the comparison for the other user; it runs on first load and again after an answer
     * is added or changed.
     */
    private void loadAnswers() {
        CallWithLoading<TalriVanCompareAnswerResponse> call = new CallWithLoading<>(
                ApiClient.getChatGameService().getCompareAnswers(new UserPageRequest2(profile.mId)), getChildFragmentManager(), false);
        call.enqueue(getLifecycle(), new ResultCallback<TalriVanCompareAnswerResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                Log.errorWithCrashLog(tag, "loadData failed", e);
                NetErrorUtil.showErrorRes(e, R.string.social_load_failed);
                // A failure closes the host only if nothing has been shown yet.
                if (answer == null)
                    finishHostActivity();
            }

            @Override
            public void onSuccess(@NonNull TalriVanCompareAnswerResponse result) {
                if (result.getData() != null) {
                    Log.verbose(tag, "loadData success");
                    answer = result.getData();
                    bindCompareAnswer(result.getData());
                } else {
                    Log.error(tag, "loadData failed, data invalid");
                    ToastUtil2.showToast(R.string.social_load_failed);
                    if (answer == null)
                        finishHostActivity();
                }
            }
        });
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public final void bindCompareAnswer(TalriVanCompareAnswerResponse.TalriVanCompareAnswer answer) {
        // The score from the comparison replaces the profile score written in initView.
        scoreTv.setText(answer.talrivanScore + "%");
        List<CategoryScore> matchItems = answer.getMatchItems();
        // Example: categories A at 80 and B at 60 produce 'A 80%   B 60%   ', with three spaces
        // after each entry.
        if (CollectionUtils.isNotEmpty(matchItems)) {
            answerMaskView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (CategoryScore cs : matchItems) {
                sb.append(cs.category + " " + cs.categoryTalrivanScore + "%   ");
            }
            matchesTv.setText(sb.toString());
        } else {
            answerMaskView.setVisibility(View.GONE);
            matchesTv.setText("你们的默契有待提高哦，快多多答题吧～");
        }
        //合并回答
        List<QuizQuestion> questions = new ArrayList<>();
        if (answer.commonAnsweredList != null) {
            questions.addAll(answer.commonAnsweredList);
        }
        if (answer.targetOnlyAnsweredList != null) {
            questions.addAll(answer.targetOnlyAnsweredList);
        }
        adapter.commonCount = answer.commonAnsweredCount();
        adapter.targetOnlyCount = answer.targetOnlyAnsweredCount();
        // The counts are assigned before setData so rows bound afterwards use the new section
        // split.
        adapter.setData(questions);
    }

    void onAdapterItemClick(View v, int pos, QuizQuestion item) {
        onItemClickInternal(v, pos, item);
    }

    public final void onItemClickInternal(View v, int pos, QuizQuestion item) {
        onQuestionClick(pos, item);
    }

    private void onContinueClick(View v) {
        continueAnswer(null);
    }

    /**
     * questionId is null from the continue button and is a row's question id from the adapter;
     * only a non-null id is added as QUESTION_ID.
     */
    public void continueAnswer(Integer questionId) {
        Log.verbose(tag, "continueAnswer");
        BaseActivity activity = (BaseActivity) getActivity();
        // Without a profile there is no target user id to pass, so nothing happens.
        if (activity == null || profile == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (profile != null) {
            data.put("candidate_user_id", profile.mId);
        }
        EventTracker.trackPageWithParams(activity, "answer_click", data);

        Intent intent = new Intent(activity, TalriVanAnswerActivity.class);
        intent.putExtra("USER_ID", profile.mId);
        if (questionId != null)
            intent.putExtra("QUESTION_ID", questionId);
        // The answer screen's result is delivered to onAnswerResult through this callback.
        activity.startActivityForResultWithCallback(intent, (reqCode, resCode, data1) -> onAnswerResult(activity, reqCode, resCode, data1));
    }

    public final void onAnswerResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Any other result code, including a cancel, leaves the list as it is; OK is passed on to
        // the host's own result before reloading.
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(tag, "data changed, send reload event");
            activity.setResult(Activity.RESULT_OK);
            loadAnswers();
        }
    }


    private void onQuestionClick(int pos, QuizQuestion item) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Rows at or past commonCount belong to the other user's section, which uses the answer
        // button instead, so mask clicks there are ignored.
        if (pos >= adapter.commonCount) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (profile != null) {
            data.put("candidate_user_id", profile.mId);
        }
        data.put("question_id", item.mId);
        EventTracker.trackPageWithParams(activity, "question_click", data);

        Intent intent = new Intent(activity, TalriVanModifyAnswerActivity.class);
        // Marks as selected exactly the option whose id matches the user's current answer, so the
        // question passed on carries the current choice; with no answer every option is cleared.
        // item.mAnswers must not be null.
        for (QuizQuestion.QuestionOption option : item.mAnswers) {
            option.mIsSelected = item.mMyAnswer != null && item.mMyAnswer.mId == option.mId;
        }
        intent.putExtra("QUESTION", item);
        activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data1) -> {
            if (resultCode == Activity.RESULT_OK) {
                // 用户已修改答案
                activity.setResult(Activity.RESULT_OK);
                if (data1 != null) {
                    // The chosen option is copied into the item in place and the row is redrawn at
                    // once; the whole comparison is then reloaded so the score and sections update
                    // too.
                    QuizQuestion.QuestionOption option = data1.getParcelableExtra("ANSWER");
                    if (option != null) {
                        // 刷新选中的答案
                        if (item.mMyAnswer == null) {
                            // A question without a previous answer gets a new option object to
                            // hold the choice.
                            item.mMyAnswer = new QuizQuestion.QuestionOption();
                        }
                        item.mMyAnswer.mAnswer = option.mAnswer;
                        item.mMyAnswer.mId = option.mId;
                        adapter.notifyItemChanged(pos);
                        loadAnswers();
                    }
                }
            }
        });
    }
}
