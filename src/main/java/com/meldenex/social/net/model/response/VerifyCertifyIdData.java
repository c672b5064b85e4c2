/*
 * Gson payload holding the "certifyId" string of a verification response.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

public class VerifyCertifyIdData {
    @SerializedName("certifyId")
    public String mCertifyId;
}
