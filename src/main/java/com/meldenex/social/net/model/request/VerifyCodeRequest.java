/*
 * A request body carrying one code string under the key code.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeRequest {

    @SerializedName("code")
    final String mCode;

    public VerifyCodeRequest(String code) {
        mCode = code;
    }
}
