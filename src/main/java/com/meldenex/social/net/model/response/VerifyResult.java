/*
 * Gson payload with the boolean "passed" flag, left false when the key is absent.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class VerifyResult {
    @SerializedName("passed")
    public boolean mPassed;
}
