/*
 * Handles the outcome of the profile config load started by the gender step. On success it
 * requests the question list through CallWithLoading, bound to the host fragment's child fragment
 * manager and the fragment's lifecycle, and hands both results to a QuestionCallback. On failure
 * it reports the load-failed string. It stores the autoNext flag for QuestionCallback to read.
 */
package com.meldenex.social.ui.init;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.util.NetErrorUtil;

class ConfigCallback implements DataLoadHelper.LoadCallback<Configs> {
    final InitGenderPresenter presenter;
    final boolean autoNext;

    public ConfigCallback(InitGenderPresenter presenter, boolean autoNext) {
        this.presenter = presenter;
        this.autoNext = autoNext;
    }

    @Override
    public void onFailure(@NonNull Throwable error) {
        NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_load_failed));
    }

    @Override
    public void onCancel() {
        LoadCallbackUtils.attach(this);
    }

    @Override
    public void onSuccess(@NonNull Configs configs, boolean fromCache) {
        // The configs are not stored here; they reach the view model only through
        // QuestionCallback, and only after the question list also arrives.
        new CallWithLoading<>(ApiClient.getPhotoService().listQuestions(), InitGenderPresenter.getHostFragment(presenter).getChildFragmentManager(), false)
                .enqueue(InitGenderPresenter.getFragment(presenter).getLifecycle(), new QuestionCallback(this, configs));
    }
}
