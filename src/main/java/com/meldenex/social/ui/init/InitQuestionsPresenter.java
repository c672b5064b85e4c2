/*
 * Runs the questions step of the init flow: it shows a list of questions, lets the user select
 * them up to a limit, add custom ones and delete non-default ones. showView takes the QuestionList
 * from this field, then from the step view model, then from the network. refreshQuestionList then
 * brings each item's selected flag in line with stepViewModel.initData.questionIds and drops ids
 * that match no question. Selecting, adding and deleting all change questionData.mQuestions or
 * that shared id list, and the select and delete paths end in updateConfirmButton. setRootView has
 * to run before showView, because it creates recyclerView, selectCountView and adapter, which
 * every other method uses.
 */
package com.meldenex.social.ui.init;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.ItemListener;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.QuestionItem;
import com.meldenex.social.model.QuestionList;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.QuestionIdRequest;
import com.meldenex.social.net.model.request.QuestionRequest;
import com.meldenex.social.net.model.response.AddQuestionResponse;
import com.meldenex.social.net.model.response.ListQuestionResponse;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import dialogs.InitQuestionsAddFragment;

import java.util.Collections;

import retrofit2.Call;

import adapter.QuestionAdapter;

public class InitQuestionsPresenter extends InitPresenter {
    public static final String TAG = "InitQuestionPresenter";
    public RecyclerView recyclerView;
    public TextView selectCountView;
    public QuestionAdapter adapter;
    /**
     * Null until the list is loaded. Once set, showView reuses it and does not load again. The
     * add, delete and toggle methods read it without a null check, so they expect it to be loaded.
     */
    public QuestionList questionData;

    public InitQuestionsPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepManager) {
        super(fragment, stepManager);
    }

    @Override
    public int getContainerId() {
        return R.id.init_questions_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.QUESTIONS;
    }

    @Override
    public void onNext() {
        super.onNext();
        Log.info(TAG, "nextStep");
        // The analytics event is sent after the base class's onNext has run.
        EventTracker.trackPageWithParam(getHost(), "question_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.info(TAG, "showView");
        titleView.setText("你感兴趣的问题？");
        subtitleView.setText("有人向你打招呼时，自动推送给对方");
        subtitleView2.setText("");

        backgroundImage.setImageResource(R.drawable.init_bg_question);

        // The source is chosen in order: this cached field, then the view model's result, then a
        // listQuestions network call. Only that last case is asynchronous.
        if (questionData == null) {
            questionData = stepViewModel.getResult().getValue();
            if (questionData == null) {
                Call<ListQuestionResponse> call = ApiClient.getPhotoService().listQuestions();
                CallWithLoading<ListQuestionResponse> task = new CallWithLoading<>(call, fragment.getChildFragmentManager(), false);
                task.enqueue(fragment.getLifecycle(), new ResultCallback<ListQuestionResponse>() {
                    @Override
                    public void onSuccess(@NonNull ListQuestionResponse response) {
                        // The loaded list is kept in the field, so later showView calls skip the
                        // network call.
                        questionData = response.getData();
                        refreshQuestionList();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure questionData stays null, so the counter stays hidden and next
                        // stays disabled until showView runs again.
                        NetErrorUtil.showErrorRes(e, R.string.social_pull_init_msg_failed);
                    }
                });
            } else {
                refreshQuestionList();
            }
        } else {
            refreshQuestionList();
        }

        // This runs at once, before an async load finishes. With questionData still null it
        // disables next and hides the counter, and refreshQuestionList calls it again when the
        // data arrives.
        updateConfirmButton();
        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    /**
     * Adds a custom question on the server. It is appended locally only after success, using the
     * id the server returns.
     */
    public final void saveQuestion(String question) {
        EventTracker.trackPageWithParam(getHost(), "save_question_click", "question_content", question);
        Call<AddQuestionResponse> call = ApiClient.getPhotoService().addQuestion(new QuestionRequest(question));
        CallWithLoading<AddQuestionResponse> task = new CallWithLoading<>(call, fragment.getChildFragmentManager());
        task.enqueue(fragment.getLifecycle(), new ResultCallback<AddQuestionResponse>() {
            @Override
            public void onSuccess(@NonNull AddQuestionResponse response) {
                // The new item gets both boolean flags false.
                QuestionItem item = new QuestionItem(question, response.getData().mId, false, false);
                questionData.mQuestions.add(item);
                // Only setData is called, not refreshQuestionList, so the selection sync and the
                // confirm-button update are not rerun.
                adapter.setData(questionData.mQuestions);
                recyclerView.scrollToPosition(questionData.mQuestions.size());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                NetErrorUtil.showErrorRes(e, R.string.social_load_failed);
            }
        });
    }

    private void onQuestionRowClick(View view) {
        onAddQuestionClicked();
    }

    /**
     * Counts the non-default (custom) questions and refuses to open the dialog once they reach
     * mMaxQuestionNum. For example, with a limit of 3 and three custom items, the user gets a
     * toast and no dialog.
     */
    public final void onAddQuestionClicked() {
        EventTracker.trackPage(getHost(), "add_question_click");

        int count = 0;
        for (QuestionItem item : questionData.mQuestions) {
            if (!item.mIsDefault) {
                ++count;
            }
        }
        if (count >= questionData.mMaxQuestionNum) {
            ToastUtil2.show(String.format(SocialApp.getInstance().getString(R.string.social_max_custom_questions_cnt_toast),
                    questionData.mMaxQuestionNum));
            return;
        }

        showAddQuestionDialog();
    }

    /**
     * The item is removed locally only after the server confirms. refreshQuestionList then prunes
     * its id from questionIds, so a deleted selected item also lowers the selected count.
     */
    public final void deleteQuestion(QuestionItem item) {
        Call<BaseResponse> call = ApiClient.getPhotoService().deleteQuestion(new QuestionIdRequest(item.mId));
        CallWithLoading<BaseResponse> task = new CallWithLoading<>(call, fragment.getChildFragmentManager());
        task.enqueue(fragment.getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(@NonNull BaseResponse response) {
                questionData.mQuestions.remove(item);
                refreshQuestionList();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                NetErrorUtil.showErrorRes(e, R.string.social_delete_failed);
            }
        });
    }

    /**
     * The return value becomes the long-press result. False (index out of range, or a default
     * question) leaves the press unhandled. True means the dialog was shown, and deletion runs
     * only from its confirm action.
     */
    public final boolean confirmDeleteQuestion(int position) {
        if (position < 0 || position >= questionData.mQuestions.size()) {
            return false;
        }

        QuestionItem item = questionData.mQuestions.get(position);
        if (item.mIsDefault) {
            return false;
        }

        DialogUtil.showConfirmDialog(fragment.requireActivity(),
                R.string.social_delete_question,
                R.string.social_delete_confirm,
                R.string.social_cancel,
                R.string.social_confirm_ok,
                null,
                () -> deleteQuestion(item));
        return true;
    }

    public final void toggleQuestionSelected(int position) {
        QuestionItem item = questionData.mQuestions.get(position);
        // The limit applies only to selecting; deselecting is always allowed. For example, with
        // mMaxSelectedQuestionNum 3 and three ids chosen, tapping an unselected row toasts and
        // returns, while tapping a selected row unselects it.
        if (!item.mIsSelected && stepViewModel.initData.questionIds.size() >= questionData.mMaxSelectedQuestionNum) {
            ToastUtil2.show(String.format(SocialApp.getInstance().getString(R.string.social_max_select_items_toast),
                    questionData.mMaxSelectedQuestionNum));
            return;
        }

        item.mIsSelected = !item.mIsSelected;
        adapter.notifyItemChanged(position);
        if (item.mIsSelected) {
            stepViewModel.initData.questionIds.add(item.mId);
        } else {
            // removeAll with a singleton list removes every copy of the id by equality, not by
            // index.
            stepViewModel.initData.questionIds.removeAll(Collections.singletonList(item.mId));
        }

        updateConfirmButton();
    }

    /**
     * Makes the items, the shared id list and the adapter agree. Flags are set from the ids first,
     * then ids with no matching question are dropped.
     */
    private void refreshQuestionList() {
        for (QuestionItem questionItem : questionData.mQuestions) {
            questionItem.mIsSelected = stepViewModel.initData.questionIds.contains(questionItem.mId);
        }

        // drop selected ids that no longer match any question
        for (int i = stepViewModel.initData.questionIds.size() - 1; i >= 0; --i) {
            boolean include = false;
            for (QuestionItem questionItem : questionData.mQuestions) {
                if (questionItem.mId == stepViewModel.initData.questionIds.get(i)) {
                    include = true;
                    break;
                }
            }
            if (!include) {
                stepViewModel.initData.questionIds.remove(i);
            }
        }

        adapter.setData(questionData.mQuestions);
        updateConfirmButton();
    }

    @SuppressLint("SetTextI18n")
    private void updateConfirmButton() {
        // Next needs a loaded list, at least one selected id, and no more than the maximum. For
        // example, 2 of 3 shows "2 / 3" and is enabled, while 0 of 3 is disabled.
        boolean enable = questionData != null
                && CollectionUtils.isNotEmpty(stepViewModel.initData.questionIds)
                && stepViewModel.initData.questionIds.size() <= questionData.mMaxSelectedQuestionNum;
        setNextEnabled(enable);
        selectCountView.setEnabled(enable);
        if (questionData != null) {
            selectCountView.setText(stepViewModel.initData.questionIds.size() + " / " + questionData.mMaxSelectedQuestionNum);
            selectCountView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the counter's layout space.
            selectCountView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showAddQuestionDialog() {
        InitQuestionsAddFragment dlg = new InitQuestionsAddFragment();
        dlg.setTextResources(R.string.social_edit_question, R.string.social_add_question_hint, 30);
        // The dialog hands the entered text to saveQuestion.
        dlg.setCallback(this::saveQuestion);
        dlg.show(fragment.getChildFragmentManager(), "add_question");
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        // The base call must come first, because the lookups below go through containerView.
        super.setRootView(rootView);
        recyclerView = containerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
        selectCountView = containerView.findViewById(R.id.select_cnt_tv);

        // Row callbacks from the adapter go to onQuestionRowClick, which opens the add-question
        // flow.
        adapter = new QuestionAdapter(this::onQuestionRowClick);
        recyclerView.setAdapter(adapter);
        // A tap toggles the row's selection. A long press tries a delete, and its return value
        // reports whether the press was handled.
        adapter.setItemListener(new ItemListener<QuestionItem>() {
            @Override
            public void onItemClick(View view, int pos, QuestionItem questionItem) {
                toggleQuestionSelected(pos);
            }

            @Override
            public boolean onItemLongClick(View view, int pos, QuestionItem questionItem) {
                return confirmDeleteQuestion(pos);
            }
        });
    }
}
