/*
 * Gson response that narrows getData to the profile-list payload under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class TalriVanCommonResponse extends BaseResponse {

    @SerializedName("data")
    protected TalriVanCommonData mData;

    @Override
    public TalriVanCommonData getData() {
        return mData;
    }
}
