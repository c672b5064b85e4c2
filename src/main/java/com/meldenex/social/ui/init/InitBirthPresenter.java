/*
 * Runs the birthday step with three edit boxes for year, month and day. Their text watchers copy
 * each value into the shared initData, move focus forward as fields fill, and refresh the age tip
 * and the Next button. setRootView finds the views and binds the listeners, so it must run before
 * showView. An empty box is read as -1, and a day that no longer fits the entered month is
 * cleared. Backspace in an empty month or day box jumps to the previous box.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.widget.ImageTextGroup;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

public class InitBirthPresenter extends InitPresenter {
    public static final String TAG = "BirthPresenter";

    public InitBirthPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepController) {
        super(fragment, stepController);
    }

    public EditText yearEdit;
    public EditText monthEdit;
    public EditText dayEdit;
    public ImageTextGroup ageTips;

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        updateAgeTips();
        titleView.setText("你的生日是？");
        subtitleView.setText("请认真选择，");
        subtitleView2.setText("提交后不可更改");

        backgroundImage.setImageResource(R.drawable.init_bg_birth);
        // When isBirthDateOutOfRange returns true, the stored date is written back into the boxes;
        // otherwise the keyboard opens on the first unfilled box after a 200 ms delay.
        if (stepViewModel.initData.isBirthDateOutOfRange()) {
            yearEdit.setText(String.valueOf(stepViewModel.initData.birthYear));
            monthEdit.setText(String.valueOf(stepViewModel.initData.birthMonth));
            dayEdit.setText(String.valueOf(stepViewModel.initData.birthDay));
        } else {
            yearEdit.postDelayed(this::focusFirstEmpty, 200);
        }
    }

    /**
     * Returns -1 for an empty box, and readMonth and readYear follow the same rule.
     */
    public final int readDay() {
        String dayText = dayEdit.getText().toString();
        return dayText.isEmpty() ? -1 : Integer.parseInt(dayText);
    }

    public final int readMonth() {
        String monthText = monthEdit.getText().toString();
        return monthText.isEmpty() ? -1 : Integer.parseInt(monthText);
    }

    public final int readYear() {
        String yearText = yearEdit.getText().toString();
        return yearText.isEmpty() ? -1 : Integer.parseInt(yearText);
    }

    private void updateAgeTips() {
        // Next is enabled exactly when isBirthDateOutOfRange returns true, and the tip is then
        // hidden.
        boolean disable = stepViewModel.initData.isBirthDateOutOfRange();
        setNextEnabled(disable);
        if (disable) {
            ageTips.setVisibility(View.INVISIBLE);
        } else if (yearEdit.getText().length() > 0) {
            // A result of 0 hides the tip. Below 0 selects the 18 message and above 0 the 60
            // message, once four year digits are typed.
            int age = DateUtil.compareBirthdayAge(stepViewModel.initData.birthYear,
                    stepViewModel.initData.birthMonth,
                    stepViewModel.initData.birthDay, 18, 60);
            if (age == 0) {
                ageTips.setVisibility(View.INVISIBLE);
                return;
            }
            String text = yearEdit.getText().toString();
            // A partial year is judged by its first digit: "3" starts above '2' and shows the 18
            // message, "0" shows the 60 message, and "19" shows none.
            if (text.length() < 4) {
                if (text.charAt(0) > '2') {
                    ageTips.setText("限18岁以上使用");
                    ageTips.setVisibility(View.VISIBLE);
                } else if (text.charAt(0) < '1') {
                    ageTips.setText("限60岁以下使用");
                    ageTips.setVisibility(View.VISIBLE);
                } else {
                    ageTips.setVisibility(View.INVISIBLE);
                }
            } else {
                ageTips.setText(age < 0 ? "限18岁以上使用" : "限60岁以下使用");
                ageTips.setVisibility(View.VISIBLE);
            }
        } else {
            ageTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the stored values for 0, so boxes the watchers have set to -1 are not treated as
     * unfilled.
     */
    public final void focusFirstEmpty() {
        InitData data = stepViewModel.initData;
        if (data.birthYear == 0) {
            KeyboardUtil.showKeyboard(yearEdit.getContext(), yearEdit);
        } else if (data.birthMonth == 0) {
            KeyboardUtil.showKeyboard(monthEdit.getContext(), monthEdit);
        } else if (data.birthDay == 0) {
            KeyboardUtil.showKeyboard(dayEdit.getContext(), dayEdit);
        }
    }

    public final void bindListeners() {
        // Month is limited to 0-12. The day's upper limit is looked up on each check from whatever
        // year and month are typed at that moment.
        ViewUtil.setIntRange(monthEdit, 0, 12);
        //noinspection DataFlowIssue
        ViewUtil.setRangeFilter(dayEdit, new ViewUtil.IntRange() {
            @Override
            public int getMin() {
                return 0;
            }

            @Override
            public int getMax() {
                return DateUtil.getDaysInMonth(readYear(), readMonth());
            }
        });
        yearEdit.addTextChangedListener(new YearWatcher(this));
        monthEdit.addTextChangedListener(new MonthWatcher(this));
        dayEdit.addTextChangedListener(new DayWatcher(this));

        dayEdit.setOnKeyListener(this::onDayKey);
        monthEdit.setOnKeyListener(this::onMonthKey);
    }

    public final boolean onDayKey(View v, int keyCode, KeyEvent event) {
        // Backspace on an empty day box moves focus to the month box with the cursor at its end.
        // Returning false leaves the key to normal handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dayEdit.getText().length() == 0) {
                monthEdit.requestFocus();
                ViewUtil.setSelectionSafe(monthEdit, monthEdit.getText().length());
            }
        }
        return false;
    }

    public final boolean onMonthKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (monthEdit.getText().length() == 0) {
                yearEdit.requestFocus();
                ViewUtil.setSelectionSafe(yearEdit, yearEdit.getText().length());
            }
        }
        return false;
    }

    @Override
    public int getContainerId() {
        return R.id.init_birth_group;
    }

    @NonNull
    @Override
    public EInitStep getStep() {
        return EInitStep.BIRTH;
    }

    @Override
    public void onNext() {
        // Tracked before super.onNext, unlike the other steps.
        EventTracker.trackPageWithParam(getHost(), "birthday_next_click", "user_id", CurrentUser.getUserId());
        super.onNext();
    }

    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);
        yearEdit = containerView.findViewById(R.id.year_et);
        monthEdit = containerView.findViewById(R.id.month_et);
        dayEdit = containerView.findViewById(R.id.day_et);
        ageTips = containerView.findViewById(R.id.age_tips_tv);
        bindListeners();
    }

    /**
     * An inner class, so it can read the presenter's boxes. Each subclass runs validateDay before
     * its own work, so changing the year or month also rechecks the day.
     */
    public class DayValidatingWatcher implements SimpleTextWatcher {

        // Clears the day when it exceeds the days of the entered month
        public final void validateDay() {
            int day = readDay();
            // Every month has at least 28 days, so smaller days skip the lookup. For example, day
            // 31 with month 4 exceeds 30 and is cleared, which fires the day watcher in turn.
            if (day <= 28) {
                return;
            }
            int maxDays = DateUtil.getDaysInMonth(readYear(), readMonth());
            if (day > maxDays) {
                dayEdit.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateDay();
        }
    }

    public static class YearWatcher extends DayValidatingWatcher {

        private final InitBirthPresenter presenter;

        public YearWatcher(InitBirthPresenter presenter) {
            // Binds the inherited inner class to this presenter as its enclosing instance.
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void afterTextChanged(@NonNull Editable s) {
            super.afterTextChanged(s);
            // After the fourth year digit, focus jumps to month only while the year box has focus
            // and the month is still empty or 0.
            if (s.length() == 4 && presenter.yearEdit.isFocused()) {
                if (presenter.readMonth() <= 0) {
                    presenter.monthEdit.requestFocus();
                }
            }
            presenter.stepViewModel.initData.birthYear = presenter.readYear();
            presenter.updateAgeTips();
        }
    }

    public static class MonthWatcher extends DayValidatingWatcher {

        private final InitBirthPresenter presenter;

        public MonthWatcher(InitBirthPresenter presenter) {
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void afterTextChanged(@NonNull Editable s) {
            super.afterTextChanged(s);
            if (presenter.monthEdit.isFocused()) {
                if (presenter.readDay() <= 0) {
                    // With no day entered, two digits advance to the day box, and so does one
                    // digit above 1. "1" waits because 10-12 are still possible, while "3"
                    // advances.
                    if (s.length() == 2 || s.length() == 1 && presenter.readMonth() > 1) {
                        presenter.dayEdit.requestFocus();
                    }
                }
            }
            presenter.stepViewModel.initData.birthMonth = presenter.readMonth();
            presenter.updateAgeTips();
        }
    }

    public static class DayWatcher extends DayValidatingWatcher {

        private final InitBirthPresenter presenter;

        public DayWatcher(InitBirthPresenter presenter) {
            presenter.super();
            this.presenter = presenter;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            presenter.stepViewModel.initData.birthDay = presenter.readDay();
            presenter.updateAgeTips();
        }
    }
}
