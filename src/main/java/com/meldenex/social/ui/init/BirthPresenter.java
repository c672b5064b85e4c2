/*
 * Drives the gender and birth-date step: two gender toggles and year, month and day fields feed
 * viewModel.userInfo, and Next is enabled only when that info is complete. The three field
 * watchers share the DayLimitWatcher base, so any date edit first reruns the day clamp, then
 * stores its value and refreshes the age tip. Advancing needs the profile config; next() fetches
 * it when missing and calls itself again on success, while onResume only prefetches.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import callback.StepCallback;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.ConfigLoader;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;

import base.BaseActivity;
import base.PresenterHost;

import watcher.SimpleTextWatcher;

public class BirthPresenter extends InitPresenter {
    private static final String TAG = "BirthPresenter";

    private View maleGroup;
    private View femaleGroup;
    private EditText yearEt;
    private EditText monthEt;
    private EditText dayEt;
    private View ageTipsTv;

    public BirthPresenter(@NonNull PresenterHost activity, @NonNull StepCallback callback) {
        super(activity, callback);
    }

    @Override
    public void initView(@NonNull View view) {
        super.initView(view);
        maleGroup = groupView.findViewById(R.id.male_group);
        femaleGroup = groupView.findViewById(R.id.female_group);
        yearEt = groupView.findViewById(R.id.year_et);
        monthEt = groupView.findViewById(R.id.month_et);
        dayEt = groupView.findViewById(R.id.day_et);
        ageTipsTv = groupView.findViewById(R.id.age_tips_tv);
        setupInputs();

        maleGroup.setOnClickListener(this::onMaleClicked);
        femaleGroup.setOnClickListener(this::onFemaleClicked);
        viewModel.getProfileConfig().observe(host, this::onConfigChanged);
    }

    @Override
    public int getGroupId() {
        return R.id.init_birth_group;
    }

    @NonNull
    @Override
    public EInitStep getStep() {
        return EInitStep.BIRTH;
    }

    @Override
    public void next() {
        // Without a config, loadConfigs(true) fetches one, and its success path calls next()
        // again, which then takes this branch.
        if (viewModel.getProfileConfig().getValue() != null) {
            super.next();
        } else {
            loadConfigs(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefetch only; loadConfigs returns at once if the config is already held.
        loadConfigs(false);
    }

    @Override
    public void showView() {
        Log.r(TAG, "showView");
        updateAgeTips();
        titleTv.setText(R.string.social_basic_info);
        subTitleTv.setText(R.string.social_ai_will_help_you_match_friends);

        // Gender 1 is male and 2 is female, as in selectMale and selectFemale. Each setText fires
        // that field's watcher, which writes the parsed value back into userInfo.
        if (viewModel.userInfo.isBasicInfoComplete()) {
            maleGroup.setSelected(viewModel.userInfo.gender == 1);
            femaleGroup.setSelected(viewModel.userInfo.gender == 2);
            yearEt.setText(String.valueOf(viewModel.userInfo.birthYear));
            monthEt.setText(String.valueOf(viewModel.userInfo.birthMonth));
            dayEt.setText(String.valueOf(viewModel.userInfo.birthDay));
        }
    }

    /**
     * Returns early when the config is already held or no activity is attached. A response without
     * mProfileConfig is ignored, so a waiting next() stays put; failures only show a load-failed
     * message.
     */
    private void loadConfigs(boolean checkNext) {
        if (viewModel.getProfileConfig().getValue() != null) {
            return;
        }

        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ConfigLoader.getInstance().load(activity, true, false, host.getLifecycle(), new DataLoadHelper.Callback<Configs>() {

            @Override
            public void onError(@NonNull Throwable th) {
                NetErrorUtil.handleError(th, SocialApp.getInstance().getString(R.string.social_load_failed));
            }

            @Override
            public void onSuccess(@NonNull Configs configs, boolean fromCache) {
                if (configs.mProfileConfig != null) {
                    viewModel.getConfigs().setValue(configs);
                    viewModel.getProfileConfig().setValue(configs.mProfileConfig);
                    showView();
                    if (checkNext) {
                        next();
                    }
                }
            }
        });
    }

    private void updateAgeTips() {
        setNextEnabled(viewModel.userInfo.isBasicInfoComplete());
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when it
        // appears.
        ageTipsTv.setVisibility(viewModel.userInfo.isAgeAllowed() ? View.INVISIBLE : View.VISIBLE);
    }

    private void onMaleClicked(View view) {
        selectMale();
    }

    private void onFemaleClicked(View view) {
        selectFemale();
    }

    private void onConfigChanged(ProfileConfig config) {
        refreshView();
    }

    private void selectMale() {
        Log.r(TAG, "selectMale");
        maleGroup.setSelected(true);
        femaleGroup.setSelected(false);
        viewModel.userInfo.gender = 1;
        updateAgeTips();
    }

    private void selectFemale() {
        Log.r(TAG, "selectFemale");
        maleGroup.setSelected(false);
        femaleGroup.setSelected(true);
        viewModel.userInfo.gender = 2;
        updateAgeTips();
    }

    private void setupInputs() {
        // The day's upper bound is read afresh from the typed year and month each time it is
        // checked, with -1 for an empty field.
        ViewUtil.limitRange(monthEt, 1, 12);
        ViewUtil.limitDynamicRange(dayEt, new ViewUtil.RangeProvider() {
            @Override
            public int getMin() {
                return 1;
            }

            @Override
            public int getMax() {
                return DateUtil.getDaysInMonth(parseYear(), parseMonth());
            }
        });

        // All three watchers extend DayLimitWatcher, so changing the year or month can also clear
        // a day that no longer fits.
        yearEt.addTextChangedListener(new YearWatcher(this));
        monthEt.addTextChangedListener(new MonthWatcher(this));
        dayEt.addTextChangedListener(new DayWatcher(this));
        dayEt.setOnKeyListener(this::onDayKey);
        monthEt.setOnKeyListener(this::onMonthKey);
    }

    /**
     * Backspace on an empty day field steps focus back to month; returning false still lets the
     * key reach default handling.
     */
    private boolean onDayKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && dayEt.getText().length() == 0) {
            monthEt.requestFocus();
        }
        return false;
    }

    private boolean onMonthKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN
                && monthEt.getText().length() == 0) {
            yearEt.requestFocus();
        }
        return false;
    }

    private int parseYear() {
        String year = yearEt.getText().toString();
        // -1 marks an empty field; the watchers treat a value at or below zero as not yet entered.
        return year.isEmpty() ? -1 : Integer.parseInt(year);
    }

    private int parseMonth() {
        String month = monthEt.getText().toString();
        return month.isEmpty() ? -1 : Integer.parseInt(month);
    }

    private int parseDay() {
        String day = dayEt.getText().toString();
        return day.isEmpty() ? -1 : Integer.parseInt(day);
    }

    /**
     * An inner class, so each subclass binds an enclosing BirthPresenter with
     * birthPresenter.super() to reach the fields clampDay reads.
     */
    public class DayLimitWatcher implements SimpleTextWatcher {

        /**
         * 限制有些月份不存在31号，有些是30号，2月要区分平年闰年
         */
        private void clampDay() {
            int day = parseDay();
            // Every month has at least 28 days, so smaller values, and the -1 of an empty field,
            // skip the lookup.
            if (day <= 28) {
                return;
            }

            int maxDayOfMonth = DateUtil.getDaysInMonth(parseYear(), parseMonth());

            // For example, if getDaysInMonth returns 30 and the day is 31, the field is emptied;
            // that setText fires DayWatcher again, which stores -1 as the birth day.
            if (day > maxDayOfMonth) {
                dayEt.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            clampDay();
        }
    }

    /**
     * Accessors used by the package-level watchers to read the bound presenter's parsed values and
     * fields.
     */
    public int getYear() {
        return parseYear();
    }

    public int getMonth() {
        return parseMonth();
    }

    public int getDay() {
        return parseDay();
    }

    public EditText getYearEt() {
        return yearEt;
    }

    public EditText getMonthEt() {
        return monthEt;
    }

    public EditText getDayEt() {
        return dayEt;
    }

    public void refreshAgeTips() {
        updateAgeTips();
    }
}
