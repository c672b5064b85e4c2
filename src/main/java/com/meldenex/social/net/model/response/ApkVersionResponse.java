/*
 * Response model whose "data" object parses into a public field, read directly because getData is
 * not overridden here.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ApkVersionResponse extends BaseResponse {
    @SerializedName("data")
    public ApkVersionData mData;
}
