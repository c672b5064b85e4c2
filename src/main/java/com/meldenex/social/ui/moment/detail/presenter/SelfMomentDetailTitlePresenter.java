/*
 * Sets up the detail title bar as the shared presenter does, then hides the follow button.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseFragment;

/**
 * 你的动态详情页
 */
public class SelfMomentDetailTitlePresenter extends MomentDetailTitlePresenter {
    public SelfMomentDetailTitlePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void setRootView(View v) {
        super.setRootView(v);

        // This runs after super.setRootView, so the button stays hidden whatever state the parent
        // gave it.
        ViewUtil.setVisibilityAll(View.GONE, v.findViewById(R.id.follow_btn));
    }


}
