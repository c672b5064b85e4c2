/*
 * Reuses the shared profile interests presenter on the card and overrides getMaxCount to return 5.
 */
package com.meldenex.social.ui.mycard;

import androidx.annotation.NonNull;

import com.meldenex.social.ui.profile.presenter.ProfileInterestingPresenter;

import app.base2.BaseFragment;

/**
 * User interesting presenter.
 */
public class MyCardInterestingPresenter extends ProfileInterestingPresenter {
    public MyCardInterestingPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public int getMaxCount() {
        return 5;
    }
}
