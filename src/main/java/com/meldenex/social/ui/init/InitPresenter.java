/*
 * Base class for onboarding step presenters that share one InitViewModel, obtained in onCreate.
 * Each presenter, in setRootView, finds the common header views plus its own container and
 * observes the view model's current step. When the step matches, onStepChanged shows the container
 * and calls the subclass's showView; otherwise it hides the container. Next, skip and auto-advance
 * all end in advance, which persists initData and posts the following step, or calls save on the
 * last one. save builds a profile request from the steps present in stepConfig and, on success,
 * opens MainActivity.
 */
package com.meldenex.social.ui.init;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.SocialProgressBar;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.common.EventBus;
import app.common.LoginEvent;
import app.privacy.PreferenceUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class InitPresenter extends BasePresenter {
    public final String tag = "InitPresenter";
    // Advances automatically when there is no next button and the step became valid
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (stepViewModel.getStep().getValue() == getStep()) {
                onNext();
            }
        }
    };
    /**
     * Obtained with the fragment as owner, so every step presenter on the same fragment gets the
     * same instance and the same initData.
     */
    public InitViewModel stepViewModel;
    public TextView titleView;
    public TextView subtitleView;
    public TextView subtitleView2;
    public SocialProgressBar progressBar;
    public ViewGroup nextButton;
    public View nextBtnLast;
    public View nextBtnNotLast;
    public View containerView;
    public ImageView backgroundImage;
    public View skipView1;
    public View skipView2;
    @NonNull
    public final PresenterDeps stepConfig;

    public InitPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepConfig) {
        super(fragment);
        this.stepConfig = stepConfig;
    }


    public abstract @IdRes
    int getContainerId();

    public abstract EInitStep getStep();

    public abstract void showView();

    private void onNextButtonClick(View view) {
        onNext();
    }

    private void onSkipFirstClick(View view) {
        skip();
    }

    private void onSkipSecondClick(View view) {
        skip();
    }

    /**
     * initData is persisted before moving on, so progress survives a restart. When there is no
     * following step and this is not the last step, nothing happens.
     */
    public final void advance() {
        PreferenceUtil.saveInitData(stepViewModel.initData);
        EInitStep nextStep = stepConfig.nextStep(getStep());
        if (nextStep != null) {
            stepViewModel.getStep().postValue(nextStep);
        } else if (stepConfig.isLastStep(getStep())) {
            save();
        }
    }

    public boolean isSkippable() {
        return false;
    }

    /**
     * Called on every presenter for each step change. Only the presenter whose step matches shows
     * its content. The others hide theirs and cancel any pending auto-advance.
     */
    public final void onStepChanged(EInitStep step) {
        if (step == getStep()) {
            ClickUtils.setDebouncedClickListener(skipView1, this::onSkipFirstClick);
            ClickUtils.setDebouncedClickListener(skipView2, this::onSkipSecondClick);
            containerView.setVisibility(View.VISIBLE);
            updateProgress();
            showView();
            if (isSkippable()) {
                // Checked after showView, because showView sets the subtitle. A step with a
                // subtitle uses the second skip view, and a step without one uses the first.
                if (subtitleView.getText().length() > 0) {
                    skipView1.setVisibility(View.INVISIBLE);
                    skipView2.setVisibility(View.VISIBLE);
                } else {
                    skipView1.setVisibility(View.VISIBLE);
                    skipView2.setVisibility(View.INVISIBLE);
                }
            } else {
                skipView1.setVisibility(View.INVISIBLE);
                skipView2.setVisibility(View.INVISIBLE);
            }
            // Records the current step alongside the answers, so the saved onboarding state
            // includes where the user stopped.
            stepViewModel.initData.step = getStep();
            PreferenceUtil.saveInitData(stepViewModel.initData);
        } else {
            containerView.setVisibility(View.INVISIBLE);
            MainThreadPoster.getMainHandler().removeCallbacks(timeoutRunnable);
        }
    }

    public void onNext() {
        advance();
    }

    public void save() {
        Log.verbose(tag, "save");
        EventTracker.trackPageWithParam(getHost(), "register_complete_click", "user_id", CurrentUser.getUserId());
        PreferenceUtil.saveInitData(stepViewModel.initData);
        UserProfileRequest request = new UserProfileRequest();
        request.mSingleValues = new HashMap<>();
        request.mDoubleValues = new HashMap<>();
        request.mGender = stepViewModel.initData.gender;
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so birthMonth 3 becomes index 2, which is March.
        // Time-of-day fields keep their values from getInstance.
        calendar.set(stepViewModel.initData.birthYear, stepViewModel.initData.birthMonth - 1, stepViewModel.initData.birthDay);
        request.mBirth = calendar.getTime().getTime();

        // Only steps included in stepConfig contribute fields, so answers from steps the user
        // never saw are not sent.
        if (stepConfig.hasStep(EInitStep.XUE_LI)) {
            request.mSingleValues.put("学历", stepViewModel.initData.education);
        }
        if (stepConfig.hasStep(EInitStep.SCHOOL)) {
            request.mSingleValues.put("学校", stepViewModel.initData.school);
        }
        if (stepConfig.hasStep(EInitStep.FRIEND)) {
            request.mSingleValues.put("交友目标", stepViewModel.initData.friendDesc);
        }
        if (stepConfig.hasStep(EInitStep.INTERESTING)) {
            request.mInterestsData = stepViewModel.initData.interests;
        }
        if (stepConfig.hasStep(EInitStep.EMOTION_STATUS)) {
            if (!stepViewModel.initData.hasNotice) {
                request.mSingleValues.put("感情状态", stepViewModel.initData.remark);
            }
        }
        if (stepConfig.hasStep(EInitStep.HEIGHT)) {
            if (!stepViewModel.initData.hasAvatar) {
                request.mSingleValues.put("身高", stepViewModel.initData.signature);
            }
        }
        if (stepConfig.hasStep(EInitStep.HOMETOWN)) {
            if (!stepViewModel.initData.hasQuestions) {
                request.mDoubleValues.put("家乡", stepViewModel.initData.hobbies);
                Log.verbose(tag, "保存 家乡 " + String.join(":", stepViewModel.initData.hobbies));
            }
        }
        if (stepConfig.hasStep(EInitStep.NICK_NAME)) {
            request.mNickname = stepViewModel.initData.nickName;
            Log.verbose(tag, "保存 昵称 " + stepViewModel.initData.nickName);
        }
        if (stepConfig.hasStep(EInitStep.QUESTIONS)) {
            request.mQuestions = stepViewModel.initData.questionIds;
        }
        for (Map.Entry<String, String> entry : request.mSingleValues.entrySet()) {
            Log.verbose(tag, "保存 " + entry.getKey() + " " + entry.getValue());
        }
        // The request runs with a loading indicator and is tied to the fragment lifecycle through
        // enqueue.
        CallWithLoading<ProfileUserResponse> call = new CallWithLoading<>(ApiClient.getUserService().updateProfile(request),
                fragment.getChildFragmentManager());
        call.enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onError(@NonNull Throwable error) {
                Log.verbose(tag, "save failed");
                NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_save_failed));
            }

            @Override
            public void onSuccess(@NonNull ProfileUserResponse data) {
                Log.verbose(tag, "save success");
                CurrentUser.updateFromProfile(data.getData());
                // Saved onboarding data is cleared only after the server accepts the profile, so a
                // failed save keeps it for retry.
                PreferenceUtil.saveInitData(null);
                EventBus.getInstance().post(new LoginEvent());
                Activity activity = getHost();
                if (activity != null) {
                    PreferenceUtil.putUserBoolean("KEY_IS_NEW_USER", true);
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }
        });
    }

    public void setNextEnabled(boolean enabled) {
        // Any pending auto-advance is cancelled first, so repeated calls restart the delay instead
        // of stacking runs.
        MainThreadPoster.getMainHandler().removeCallbacks(timeoutRunnable);
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        } else if (enabled) {
            // Steps without a next button advance by themselves 4000 ms after becoming valid.
            MainThreadPoster.getMainHandler().postDelayed(timeoutRunnable, 4000);
        }
        if (nextBtnLast != null) {
            nextBtnLast.setEnabled(enabled);
        }
        if (nextBtnNotLast != null) {
            nextBtnNotLast.setEnabled(enabled);
        }
    }

    public void skip() {
        onNext();
    }

    /**
     * Sets the bar to stepConfig's progress for this step. The last step shows the final-button
     * variant and hides the other, but only when the final variant exists.
     */
    public void updateProgress() {
        progressBar.setProgress(stepConfig.progressOf(getStep()));
        if (stepConfig.isLastStep(getStep())) {
            ViewUtil.setVisibilityAll(View.VISIBLE, nextBtnLast);
            if (nextBtnLast != null) {
                ViewUtil.setVisibilityAll(View.GONE, nextBtnNotLast);
            }
        } else {
            ViewUtil.setVisibilityAll(View.GONE, nextBtnLast);
            ViewUtil.setVisibilityAll(View.VISIBLE, nextBtnNotLast);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before setRootView, which uses stepViewModel to observe the step.
        stepViewModel = new ViewModelProvider(fragment).get(InitViewModel.class);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        titleView = rootView.findViewById(R.id.title_tv);
        subtitleView = rootView.findViewById(R.id.subtitle_tv);
        subtitleView2 = rootView.findViewById(R.id.subtitle_tv2);
        progressBar = rootView.findViewById(R.id.init_progress);
        backgroundImage = rootView.findViewById(R.id.init_bg_iv);
        skipView1 = rootView.findViewById(R.id.skip_tv1);
        skipView2 = rootView.findViewById(R.id.skip_tv2);
        // Each subclass supplies its own container id. The next button, which may be absent, is
        // then looked up only inside that container.
        containerView = rootView.findViewById(getContainerId());

        nextButton = containerView.findViewById(R.id.next_btn);
        if (nextButton != null) {
            nextBtnLast = nextButton.findViewById(R.id.next_btn_last);
            nextBtnNotLast = nextButton.findViewById(R.id.next_btn_not_last);
        }
        ClickUtils.setDebouncedClickListener(nextButton, this::onNextButtonClick);
        // Observing with the fragment as lifecycle owner calls onStepChanged with the current
        // step, and again on every posted step.
        stepViewModel.getStep().observe(fragment, this::onStepChanged);
    }
}
