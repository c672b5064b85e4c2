/*
 * After the shared day clamp, stores the parsed year in userInfo; once four digits are typed while
 * year has focus and month is still empty, focus moves on to month.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;

import androidx.annotation.NonNull;

public class YearWatcher extends BirthPresenter.DayLimitWatcher {

    private final BirthPresenter birthPresenter;

    YearWatcher(BirthPresenter birthPresenter) {
        birthPresenter.super();
        this.birthPresenter = birthPresenter;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        super.afterTextChanged(s);
        if (s.length() == 4
                && birthPresenter.getYearEt().isFocused()
                && birthPresenter.getMonth() <= 0) {
            birthPresenter.getMonthEt().requestFocus();
        }

        birthPresenter.viewModel.userInfo.birthYear = birthPresenter.getYear();
        birthPresenter.refreshAgeTips();
    }
}
