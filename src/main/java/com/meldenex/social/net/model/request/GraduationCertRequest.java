/*
 * Request body pairing a verify code with a graduation certificate number, sent under the keys
 * vcode and graduationCertificateNumber.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class GraduationCertRequest {
    @SerializedName("vcode")
    final String mVerifyCode;

    @SerializedName("graduationCertificateNumber")
    final String mNumber;

    public GraduationCertRequest(String vCode, String number) {
        mVerifyCode = vCode;
        mNumber = number;
    }
}
