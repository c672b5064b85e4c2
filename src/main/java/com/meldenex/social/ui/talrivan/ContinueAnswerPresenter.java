/*
 * Toggles a "continue answering" group from the question data held in an activity-scoped
 * AnswerViewModel, and opens TalriVanAnswerActivity when either of its two buttons is tapped.
 * onCreate fetches the view model and observes its questions, while setRootView binds the group
 * and the click handlers. The group must be bound before the first questions arrive, since the
 * observer writes to it directly. A RESULT_OK from the answer screen is passed up as the host
 * activity's own result and posted to the view model's result LiveData.
 */
package com.meldenex.social.ui.talrivan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.TalriVanQuestionResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

import app.analytics.EventTracker;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import app.talrivan.AnswerViewModel;

public class ContinueAnswerPresenter extends BasePresenter {

    public static final String TAG = "ContinueAnswerPresenter";
    public View mContinueAnswerGroup;
    public AnswerViewModel mViewModel;

    public ContinueAnswerPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onAnswerClick(@SuppressWarnings("unused") View v) {
        continueAnswer();
    }

    private void onCommonAnswerClick(@SuppressWarnings("unused") View v) {
        continueAnswer();
    }

    /**
     * Does nothing when the presenter has no host activity. The result callback keeps this same
     * activity instance, so the result is applied to it.
     */
    public final void continueAnswer() {
        Log.verbose(TAG, "continueAnswer");
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        EventTracker.trackPage(getHost(), "answer_click");
        activity.startActivityForResultWithCallback(
                new Intent(activity, TalriVanAnswerActivity.class),
                (requestCode, resultCode, data) ->
                        onAnswerResult(activity, requestCode, resultCode, data));
    }

    public final void onAnswerResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and data are ignored; any other result code leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG, "data changed, send reload event");
            activity.setResult(Activity.RESULT_OK);
            // postValue can be called from any thread and lets observers of the shared view model
            // react to the changed answers.
            mViewModel.getResultLiveData().postValue(true);
        }
    }

    public final void updateContinueAnswerView(TalriVanQuestionResponse.TalriVanQuestionsData questionsData) {
        Log.verbose(TAG, "updateContinueAnswerView");
        // questionsData must not be null; the group shows only while mHasMore is true and is
        // removed from layout otherwise.
        mContinueAnswerGroup.setVisibility(questionsData.mHasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the activity rather than the fragment, so other fragments of the same activity
        // get this same instance.
        mViewModel = new ViewModelProvider(fragment.requireActivity()).get(AnswerViewModel.class);
        mViewModel.getQuestionsLiveData().observe(fragment, this::updateContinueAnswerView);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        mContinueAnswerGroup = rootView.findViewById(R.id.continue_answer_group);
        ClickUtils.setDebouncedClickListener(mContinueAnswerGroup.findViewById(R.id.continue_answer_tv),
                this::onAnswerClick);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.common_continue_answer_tv),
                this::onCommonAnswerClick);
    }
}
