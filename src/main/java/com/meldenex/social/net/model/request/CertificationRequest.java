/*
 * Request body carrying a certificate name, a certificate number and a meta info string, each
 * stored unchanged under the keys certName, certNo and metaInfo.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class CertificationRequest {
    @SerializedName("certName")
    final String mCertName;

    @SerializedName("certNo")
    final String mCertNo;

    @SerializedName("metaInfo")
    final String mMetaInfo;

    public CertificationRequest(String certName, String certNo, String metaInfo) {
        mCertName = certName;
        mCertNo = certNo;
        mMetaInfo = metaInfo;
    }
}
