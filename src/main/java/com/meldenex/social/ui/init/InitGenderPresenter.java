/*
 * Drives the gender step of the initial profile flow. Tapping the male or female group writes 1 or
 * 2 into the shared step view model's init data, and next is enabled once a gender exists. The
 * step needs a profile config in the view model: onResume and onNext start a config load when it
 * is missing, and ConfigCallback and QuestionCallback then fill the view model, redraw this step
 * and, for a load begun by onNext, advance it. setRootView must run before showView or any
 * selection, since it binds both views and the config observer.
 */
package com.meldenex.social.ui.init;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class InitGenderPresenter extends InitPresenter {
    public static final String TAG = "InitGenderPresenter";

    public View maleView;
    public View femaleView;

    public InitGenderPresenter(@NonNull final BaseFragment fragment, @NonNull final PresenterDeps manager) {
        super(fragment, manager);
    }

    // Gives the config callbacks access to the hosting fragment.
    public static BaseFragment getFragment(InitGenderPresenter presenter) {
        return presenter.fragment;
    }

    /**
     * Returns the same fragment as getFragment; ConfigCallback takes its child fragment manager
     * for CallWithLoading.
     */
    public static BaseFragment getHostFragment(InitGenderPresenter presenter) {
        return presenter.fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.init_gender_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.GENDER;
    }

    @Override
    public void onNext() {
        // Advancing waits for a profile config; the load started below passes autoNext true, so
        // QuestionCallback calls onNext again once the config is set.
        ProfileConfig profileConfig = stepViewModel.getProfileConfig().getValue();
        if (profileConfig != null) {
            super.onNext();
        } else {
            // profile config not loaded yet: load it and continue afterwards
            loadConfigs(true);
        }

        // Tracked on every tap, both when the step advances and when it only starts a load.
        EventTracker.trackPageWithParam(getHost(), "gender_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        updateNextState();
        titleView.setText("你的性别是？");
        subtitleView.setText("请认真选择，");
        subtitleView2.setText("提交后不可更改");
        backgroundImage.setImageResource(R.drawable.init_bg_gender);

        // gender 1: male, 2: female
        if (stepViewModel.initData.hasGender()) {
            // Neither view changes when no gender is stored, so a first visit shows both
            // unselected.
            maleView.setSelected(stepViewModel.initData.gender == 1);
            femaleView.setSelected(stepViewModel.initData.gender == 2);
        }

        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    /**
     * Updates the view state and the shared init data together, then refreshes the next button so
     * it tracks the new gender.
     */
    public final void selectMale() {
        Log.verbose(TAG, "selectMale");
        maleView.setSelected(true);
        femaleView.setSelected(false);
        stepViewModel.initData.gender = 1;
        updateNextState();
    }

    public final void selectFemale() {
        Log.verbose(TAG, "selectFemale");
        maleView.setSelected(false);
        femaleView.setSelected(true);
        stepViewModel.initData.gender = 2;
        updateNextState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Preloads the config on each resume without advancing; loadConfigs returns at once when a
        // config already exists.
        loadConfigs(false);
    }

    private void loadConfigs(boolean autoNext) {
        // A loaded config makes this a no-op, so repeated resumes or taps on next do not restart
        // the request.
        if (stepViewModel.getProfileConfig().getValue() != null) {
            return;
        }

        BaseActivity activity = getHost();
        // With no host activity there is nothing to show the load on, so the request is dropped.
        if (activity == null) {
            return;
        }

        ConfigsLoadHelper.getInstance().loadWithLoading(
                activity,
                true,
                false,
                fragment.getLifecycle(),
                new ConfigCallback(this, autoNext));
    }

    private void updateNextState() {
        // Next stays disabled until a gender is stored, by a tap or from earlier init data.
        setNextEnabled(stepViewModel.initData.hasGender());
    }

    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);

        maleView = rootView.findViewById(R.id.male_group);
        femaleView = rootView.findViewById(R.id.female_group);

        maleView.setOnClickListener(this::onMaleClick);
        femaleView.setOnClickListener(this::onFemaleClick);

        // The observer is bound to the fragment's lifecycle; each new profile config value
        // refreshes the progress display.
        stepViewModel.getProfileConfig().observe(fragment, this::onProfileChanged);
    }

    private void onFemaleClick(View view) {
        selectFemale();
    }

    private void onMaleClick(View view) {
        selectMale();
    }

    public final void onProfileChanged(ProfileConfig profileConfig) {
        updateProgress();
    }

}
