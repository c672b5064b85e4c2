/*
 * Finishes the load chain begun by ConfigCallback. When the question list arrives it is stored in
 * the step view model's result. Only when the configs carry a profile config does it then publish
 * the configs and the profile config, redraw the gender step and, if ConfigCallback was created
 * with autoNext, advance it. Errors are reported with the load-failed string and leave the view
 * model unchanged.
 */
package com.meldenex.social.ui.init;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.ListQuestionResponse;
import com.meldenex.social.util.NetErrorUtil;

class QuestionCallback extends ResultCallback<ListQuestionResponse> {
    private final Configs configs;
    private final ConfigCallback configCallback;

    public QuestionCallback(ConfigCallback configCallback, Configs configs) {
        this.configCallback = configCallback;
        this.configs = configs;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_load_failed));
    }

    @Override
    public void onSuccess(@NonNull ListQuestionResponse response) {
        configCallback.presenter.stepViewModel.getResult().setValue(response.getData());

        // Without a profile config the step is not redrawn or advanced; the config stays null, so
        // the next onResume or onNext starts another load.
        if (configs.mProfileConfig != null) {
            configCallback.presenter.stepViewModel.getConfigs().setValue(configs);
            configCallback.presenter.stepViewModel.getProfileConfig().setValue(configs.mProfileConfig);
            configCallback.presenter.showView();
            if (configCallback.autoNext) {
                configCallback.presenter.onNext();
            }
        }
    }
}
