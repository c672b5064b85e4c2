/*
 * After the shared day clamp, stores the parsed month in userInfo and refreshes Next and the age
 * tip.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;

import androidx.annotation.NonNull;

class MonthWatcher extends BirthPresenter.DayLimitWatcher {
    private final BirthPresenter birthPresenter;

    MonthWatcher(BirthPresenter birthPresenter) {
        birthPresenter.super();
        this.birthPresenter = birthPresenter;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        super.afterTextChanged(s);
        if (birthPresenter.getMonthEt().isFocused()
                && birthPresenter.getDay() <= 0) {
            // A digit above 1 cannot begin a two-digit month, so "3" jumps to the day field at
            // once while "1" waits for a second digit; this happens only while month has focus and
            // day is empty.
            if (s.length() == 2
                    || (s.length() == 1 && birthPresenter.getMonth() > 1)) {
                birthPresenter.getDayEt().requestFocus();
            }
        }

        birthPresenter.viewModel.userInfo.birthMonth = birthPresenter.getMonth();
        birthPresenter.refreshAgeTips();
    }
}
