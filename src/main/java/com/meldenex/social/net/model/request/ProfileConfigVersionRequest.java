/*
 * Request body that reports the profile config version held by ConfigsLoadHelper, read once when
 * the object is built.
 */
package com.meldenex.social.net.model.request;

import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.net.model.response.Configs;
import com.google.gson.annotations.SerializedName;

public class ProfileConfigVersionRequest {
    @SerializedName("profileConfigVersion")
    final int mProfileConfigVersion;

    public ProfileConfigVersionRequest() {
        Configs configs = ConfigsLoadHelper.getInstance().getData();
        // If no configs are loaded, or they carry no profile config, the version sent is 0.
        if (configs == null || configs.mProfileConfig == null) {
            mProfileConfigVersion = 0;
        } else {
            mProfileConfigVersion = configs.mProfileConfig.mVersion;
        }
    }
}
