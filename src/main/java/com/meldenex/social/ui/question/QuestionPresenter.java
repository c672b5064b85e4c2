/*
 * Runs the question-picking screen. It loads the question list once, lets the user select
 * questions up to a server-given limit, add custom questions, long-press to delete custom ones,
 * and save the chosen ids to the profile. Two id lists drive the save state: initialIds holds the
 * selection at load time and selectedIds holds the current selection. The title-bar save button is
 * enabled only when they differ and the selection is within limits. DeleteQuestionCallback edits
 * the same lists. While saving is enabled, back press asks whether to save.
 */
package com.meldenex.social.ui.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.QuestionItem;
import com.meldenex.social.model.QuestionList;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.QuestionIdRequest;
import com.meldenex.social.net.model.request.QuestionRequest;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.AddQuestionResponse;
import com.meldenex.social.net.model.response.ListQuestionResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.QuestionAdapter;
import app.analytics.EventTracker;
import app.base2.BackPressListener;
import app.base2.BaseFragment;
import app.base2.ItemListener;
import dialogs.InitQuestionsAddFragment;

public class QuestionPresenter extends BasePresenter {

    public static final String TAG = "QuestionPresenter";

    /**
     * Null until listQuestions first succeeds; toggleSelection, confirmDelete and
     * checkQuestionLimit read it without a null check.
     */
    public QuestionList questionData;

    /**
     * Question ids chosen now; this same list object becomes the save request's payload.
     */
    public final List<Integer> selectedIds = new ArrayList<>();
    /**
     * Ids selected when the list loaded, kept as the baseline that updateSaveButton compares
     * against.
     */
    public final List<Integer> initialIds = new ArrayList<>();

    public QuestionAdapter adapter;
    public TextView selectCountView;

    /**
     * Found in the host activity by updateSaveButton on its first call; null until then.
     */
    public View rightButton;

    public QuestionPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    public final BackPressListener backCallback = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            // An enabled save button means there are valid unsaved changes, so the press is
            // consumed and the exit dialog is shown; returning false lets normal back handling
            // run.
            boolean shouldConfirm = rightButton.isEnabled();
            if (shouldConfirm) {
                showExitDialog();
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (getHost() != null) {
            // Paired with the removal in onDestroy so the host stops calling this listener once
            // the presenter is destroyed.
            getHost().addBackPressListener(backCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getHost() != null) {
            getHost().removeBackPressListener(backCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first call locates the save button and attaches onSaveClick to it; later calls only
        // refresh whether it is enabled.
        updateSaveButton();
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));

        selectCountView = rootView.findViewById(R.id.select_cnt_tv);
        // The adapter's add control reaches checkQuestionLimit through onAddClick.
        adapter = new QuestionAdapter(this::onAddClick);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ItemListener<QuestionItem>() {
            @Override
            public void onItemClick(View view, int position, QuestionItem item) {
                toggleSelection(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position, QuestionItem item) {
                return confirmDelete(position);
            }
        });
        loadQuestions();
    }

    private void addCustomQuestion(String content) {
        QuestionRequest request = new QuestionRequest(content);
        new CallWithLoading<>(ApiClient.getPhotoService().addQuestion(request),
                fragment.getChildFragmentManager())
                .enqueue(fragment.getLifecycle(), new ResultCallback<AddQuestionResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_load_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull AddQuestionResponse result) {
                        // The new question gets the id the server returned and is not added to
                        // selectedIds, so the count and save state stay as they were.
                        questionData.mQuestions.add(new QuestionItem(content, result.getData().mId, false, false));
                        adapter.setData(questionData.mQuestions);
                    }
                });
    }

    private void checkQuestionLimit() {
        int count = 0;
        // Only custom (non-default) questions count toward mMaxQuestionNum. For example, with a
        // limit of 3 and three custom questions present, a toast is shown and the add dialog never
        // opens.
        for (QuestionItem item : questionData.mQuestions) {
            if (!item.mIsDefault) {
                count++;
            }
        }
        if (count >= questionData.mMaxQuestionNum) {
            ToastUtil2.showToast(String.format(SocialApp.getAppContext().
                    getString(R.string.social_max_custom_questions_cnt_toast),
                            questionData.mMaxQuestionNum));
            return;
        }

        showAddQuestionDialog();
    }

    private void onAddClick(View view) {
        checkQuestionLimit();
    }

    public final void deleteQuestion(QuestionItem item) {
        QuestionIdRequest request = new QuestionIdRequest(item.mId);
        new CallWithLoading<>(ApiClient.getPhotoService().deleteQuestion(request),
                fragment.getChildFragmentManager())
                .enqueue(fragment.getLifecycle(), new DeleteQuestionCallback(this, item));
    }

    /**
     * Returning false for an out-of-range position or a built-in question leaves the long press
     * unconsumed. True only means the confirm dialog was shown; deletion runs from its confirm
     * action.
     */
    private boolean confirmDelete(int index) {
        if (index < 0 || index >= questionData.mQuestions.size()) {
            return false;
        }
        final QuestionItem item = questionData.mQuestions.get(index);
        if (item.mIsDefault) {
            return false;
        }

        DialogUtil.showConfirmDialog(fragment.requireActivity(),
                R.string.social_delete_question, R.string.social_delete_confirm,
                R.string.social_cancel, R.string.social_confirm_ok,
                null,
                () -> deleteQuestion(item));
        return true;
    }

    public final void onSaveClick(View view) {
        saveQuestions();
    }

    private void saveQuestions() {
        EventTracker.trackPage(getHost(), "save_question_click");

        UserProfileRequest request = new UserProfileRequest();
        // The selectedIds list itself is assigned here, not a copy of it.
        request.mQuestions = selectedIds;
        new CallWithLoading<>(ApiClient.getUserService().updateProfile(request),
                fragment.getChildFragmentManager())
                .enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.verbose(TAG, "save failed");
                        NetErrorUtil.reportError(e, SocialApp.getAppContext().getString(R.string.social_save_failed));
                    }

                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse result) {
                        Log.verbose(TAG, "save success");
                        // On success the returned profile refreshes both the current-user state
                        // and the shared profile cache before the activity closes with RESULT_OK.
                        // On failure the page stays open.
                        CurrentUser.updateFromProfile(result.getData());
                        ProfileLoadHelper.getInstance().setData(result.getData());

                        Activity host = getHost();
                        if (host != null) {
                            host.setResult(Activity.RESULT_OK);
                            host.finish();
                            ToastUtil2.showToastRes(R.string.social_save_success);
                        }
                    }
                });
    }

    private void toggleSelection(int position) {
        QuestionItem item = questionData.mQuestions.get(position);

        // Deselecting is always allowed, but selecting stops at the limit. For example, with
        // mMaxSelectedQuestionNum 5 and five ids chosen, tapping a sixth shows a toast and changes
        // nothing.
        if (!item.mIsSelected && selectedIds.size() >= questionData.mMaxSelectedQuestionNum) {
            ToastUtil2.showToast(String.format(SocialApp.getAppContext().
                    getString(R.string.social_max_select_items_toast),
                            questionData.mMaxSelectedQuestionNum));
            return;
        }

        // The item's flag and selectedIds change together so what the adapter shows matches what
        // would be saved.
        item.mIsSelected = !item.mIsSelected;
        adapter.notifyItemChanged(position);

        if (item.mIsSelected) {
            selectedIds.add(item.mId);
        } else {
            selectedIds.removeAll(Collections.singletonList(item.mId));
        }

        updateSaveButton();
        updateSelectCount();
    }

    private void showAddQuestionDialog() {
        EventTracker.trackPage(getHost(), "nickname_edit");
        InitQuestionsAddFragment dialog = new InitQuestionsAddFragment();
        dialog.setTextResources(R.string.social_edit_question, R.string.social_add_question_hint, 30);
        dialog.setCallback(this::addCustomQuestion);
        dialog.show(fragment.getChildFragmentManager(), "add_question");
    }

    private void showExitDialog() {
        Activity host = getHost();
        if (host == null) {
            return;
        }

        DialogUtil.showConfirmDialog(host, R.string.social_warm_tips, R.string.social_save_desc_tips,
                R.string.social_exit, R.string.social_exit_and_save,
                () -> host.finish(),
                this::saveQuestions);
    }

    private void loadQuestions() {
        Log.verbose(TAG, "showView");

        // The list is fetched once per presenter; if data is already held, the adapter is refilled
        // from it without a network call.
        if (questionData == null) {
            new CallWithLoading<>(ApiClient.getPhotoService().listQuestions(),
                    fragment.getChildFragmentManager(), false)
                    .enqueue(fragment.getLifecycle(), new ResultCallback<ListQuestionResponse>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            NetErrorUtil.showErrorRes(e, R.string.social_pull_init_msg_failed);
                        }

                        @Override
                        public void onSuccess(@NonNull ListQuestionResponse result) {
                            questionData = result.getData();
                            for (QuestionItem item : questionData.mQuestions) {
                                // Items the server marks as selected become the baseline, and
                                // selectedIds starts as a copy of it. Right after loading the two
                                // lists match, so saving stays disabled.
                                if (item.mIsSelected) {
                                    initialIds.add(item.mId);
                                }
                            }
                            selectedIds.clear();
                            selectedIds.addAll(initialIds);
                            adapter.setData(questionData.mQuestions);
                            updateSelectCount();
                        }
                    });
        } else {
            adapter.setData(questionData.mQuestions);
            updateSelectCount();
        }
    }

    final void updateSaveButton() {
        // The lookup and wiring happen only while rightButton is null; if the host is unavailable
        // then, the button stays null and the update below is skipped.
        if (rightButton == null) {
            if (getHost() != null) {
                rightButton = getHost().findViewById(R.id.title_right_btn);
            }
            ClickUtils.setDebouncedClickListener(rightButton, this::onSaveClick);
        }

        if (rightButton != null) {
            boolean enabled = false;

            // The do-while(false) lets each failed check break straight to the single setEnabled
            // call. For example, loaded data, two ids selected under a limit of 5, and a one-id
            // baseline give enabled true.
            do {
                if (questionData == null) {
                    break;
                }
                // 是否选择过了
                if (!CollectionUtils.isNotEmpty(selectedIds)) {
                    break;
                }

                // 选择数是不是过多
                if (selectedIds.size() > questionData.mMaxSelectedQuestionNum) {
                    break;
                }

                // 跟上次的结果是否相同
                if (CollectionUtils.isSameElements(selectedIds, initialIds)) {
                    break;
                }

                enabled = true;
            } while (false);

            rightButton.setEnabled(enabled);
        }

    }

    @SuppressLint("SetTextI18n")
    public final void updateSelectCount() {
        if (questionData != null) {
            // For example, three ids selected under a limit of 5 show "3 / 5". selectCountView
            // comes from setRootView, so this must not run before it.
            selectCountView.setText(selectedIds.size() + " / " + questionData.mMaxSelectedQuestionNum);
            selectCountView.setVisibility(View.VISIBLE);
        } else {
            selectCountView.setVisibility(View.INVISIBLE);
        }
    }
}
