/*
 * After the shared day clamp runs, stores the parsed day (-1 when empty) in userInfo and refreshes
 * Next and the age tip.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;

class DayWatcher extends BirthPresenter.DayLimitWatcher {
    private final BirthPresenter birthPresenter;

    DayWatcher(BirthPresenter birthPresenter) {
        birthPresenter.super();
        this.birthPresenter = birthPresenter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        birthPresenter.viewModel.userInfo.birthDay = birthPresenter.getDay();
        birthPresenter.refreshAgeTips();
    }
}
