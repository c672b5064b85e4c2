/*
 * Base for the moment detail presenters: gives subclasses the view model scoped to their fragment
 * and a way to hand the current moment back to the calling activity as a result.
 */
package com.meldenex.social.ui.moment.detail.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.base.BasePresenter;

import app.base2.BaseFragment;
import app.moment.detail.MomentDetailViewModel;

public class MomentDetailBasePresenter extends BasePresenter {

    public MomentDetailViewModel viewModel;

    public MomentDetailBasePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the fragment, so presenters of one fragment share one instance; it stays null
        // until onCreate runs.
        viewModel = new ViewModelProvider(fragment).get(MomentDetailViewModel.class);
    }

    public void returnMomentResult() {
        Activity activity = getHost();
        if (activity != null) {
            Intent intent = new Intent();
            // Sets RESULT_OK with the view model's current moment under MOMENT; without a host
            // nothing is set.
            intent.putExtra("MOMENT", viewModel.getMomentData().getValue());
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
