/*
 * Shares the setup flow's state between screens: the current step, the collected InitData and
 * configuration, each held as LiveData. getConfigs fills its LiveData lazily from the
 * ConfigsLoadHelper singleton, and getProfileConfig takes its value from those configs. Both
 * return the same LiveData object whether or not a value is loaded yet, so callers observe it to
 * learn when one arrives.
 */
package com.meldenex.social.ui.init;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.model.QuestionList;
import com.meldenex.social.net.model.response.Configs;

public class InitViewModel extends ViewModel {
    public final MutableLiveData<EInitStep> stepLiveData = new MutableLiveData<>();
    public final MutableLiveData<ProfileConfig> profileConfigLiveData = new MutableLiveData<>();
    public final MutableLiveData<Configs> configsLiveData = new MutableLiveData<>();
    public final MutableLiveData<QuestionList> resultLiveData = new MutableLiveData<>();

    @NonNull
    public InitData initData = new InitData();

    @NonNull
    public MutableLiveData<Configs> getConfigs() {
        // The helper is asked only while no value is set, and a null result leaves the LiveData
        // empty so that a later call asks again.
        if (configsLiveData.getValue() == null) {
            Configs config = ConfigsLoadHelper.getInstance().getConfigs();
            if (config != null) {
                configsLiveData.setValue(config);
            }
        }
        return configsLiveData;
    }

    @NonNull
    public MutableLiveData<ProfileConfig> getProfileConfig() {
        if (profileConfigLiveData.getValue() == null) {
            Configs configs = getConfigs().getValue();
            if (configs != null && configs.mProfileConfig != null) {
                profileConfigLiveData.setValue(configs.mProfileConfig);
            }
        }
        return profileConfigLiveData;
    }

    public MutableLiveData<QuestionList> getResult() {
        return resultLiveData;
    }

    public MutableLiveData<EInitStep> getStep() {
        return stepLiveData;
    }
}
