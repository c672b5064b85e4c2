/*
 * Request body wrapping one mobile number string, sent under the key mobile.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class MobileRequest {
    @SerializedName("mobile")
    final String mMobile;

    public MobileRequest(String mobile) {
        mMobile = mobile;
    }
}
