/*
 * Request body holding one verify code, sent under the JSON key jlfCertificateNumber instead of
 * the field's own name.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class CertificateNumberRequest {
    @SerializedName("jlfCertificateNumber")
    final String mVerifyCode;

    public CertificateNumberRequest(String vCode) {
        mVerifyCode = vCode;
    }
}
