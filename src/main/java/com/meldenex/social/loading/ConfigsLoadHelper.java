/*
 * Process-wide singleton that loads Configs through DataLoadHelper: the request goes to the photo
 * service, the cache comes from preferences, and each new network value is persisted. The profile
 * config is stored apart from the rest, so loadCache reassembles the two and saveData keeps the
 * stored profile config when a response omits it.
 */
package com.meldenex.social.loading;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.im.EmojiInit;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.ProfileConfigVersionRequest;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.ConfigsResponse;
import com.meldenex.social.util.Log;

import app.privacy.PreferenceUtil;

import retrofit2.Call;

public final class ConfigsLoadHelper extends DataLoadHelper<Configs, ConfigsResponse> {

    public static final ConfigsLoadHelper INSTANCE = new ConfigsLoadHelper();

    @NonNull
    public static ConfigsLoadHelper getInstance() {
        return INSTANCE;
    }

    @Nullable
    public Configs getConfigs() {
        return getData();
    }


    @NonNull
    @Override
    public String getLogTag() {
        return "DataLoadConfigs";
    }

    @Override
    public Call<ConfigsResponse> createCall() {
        return ApiClient.getPhotoService().getConfigs(new ProfileConfigVersionRequest());
    }

    @Nullable
    @Override
    public Configs loadCache() {
        Configs configs = PreferenceUtil.getConfigs();
        if (configs != null) {
            configs.mProfileConfig = PreferenceUtil.getProfileConfig();
        }
        return configs;
    }

    @Override
    public void saveData(@NonNull Configs configs) {
        Log.verbose(getLogTag(), "saveConfigsResponse");
        // Read before saving so a response without a profile config keeps the last stored one; the
        // object is patched in place, so cachedData and the waiting callbacks see the merged
        // value.
        ProfileConfig currentProfileConfig = PreferenceUtil.getProfileConfig();
        if (configs.mProfileConfig != null) {
            Log.verbose(getLogTag(), "saveProfileConfig");
            PreferenceUtil.saveProfileConfig(configs.mProfileConfig);
        } else {
            configs.mProfileConfig = currentProfileConfig;
        }
        PreferenceUtil.saveConfigs(configs);
        CurrentUser.updateToken(configs.mToken);
        EmojiInit.init();
    }
}
