/*
 * Request body pairing a certify id with a certificate name and number; the constructor copies its
 * three arguments, in order, into final fields sent as certifyId, certName and certNo.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class CertifyRequest {
    @SerializedName("certifyId")
    final String mCertifyId;

    @SerializedName("certName")
    final String mCertName;

    @SerializedName("certNo")
    final String mCertNo;

    public CertifyRequest(String certifyId, String certName, String certNo) {
        mCertifyId = certifyId;
        mCertName = certName;
        mCertNo = certNo;
    }
}
