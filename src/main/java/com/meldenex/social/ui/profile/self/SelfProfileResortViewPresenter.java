/*
 * Own-profile variant of the resort view presenter; it differs from its parent only by returning
 * true from useMarginStyle.
 */
package com.meldenex.social.ui.profile.self;

import androidx.annotation.NonNull;

import app.base2.BaseFragment;

import com.meldenex.social.ui.profile.presenter.ProfileResortViewPresenter;

public class SelfProfileResortViewPresenter extends ProfileResortViewPresenter {

    public SelfProfileResortViewPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean useMarginStyle() {
        return true;
    }
}
