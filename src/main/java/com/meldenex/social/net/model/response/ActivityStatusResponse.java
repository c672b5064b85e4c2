/*
 * Gson model of a response whose "data" object is parsed into an ActionConfig, which the getData
 * override returns unchanged.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.ActionConfig;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ActivityStatusResponse extends BaseResponse {
    @SerializedName("data")
    protected ActionConfig mData;

    @Override
    public ActionConfig getData() {
        return mData;
    }
}
