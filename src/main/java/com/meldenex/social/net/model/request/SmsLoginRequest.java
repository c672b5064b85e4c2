/*
 * Request body for a mobile number plus an SMS code, which can also carry a WeChat unionId and
 * openId.
 */
package com.meldenex.social.net.model.request;

import com.google.gson.annotations.SerializedName;

public class SmsLoginRequest {
    @SerializedName("mobile")
    final String mMobile;

    @SerializedName("smsCode")
    final String mSmsCode;

    @SerializedName("unionId")
    final String mWechatUnionId;

    @SerializedName("openId")
    final String mWechatOpenId;

    /**
     * The two-argument form leaves both WeChat ids null.
     */
    public SmsLoginRequest(String mobile, String smsCode) {
        mMobile = mobile;
        mSmsCode = smsCode;
        mWechatUnionId = null;
        mWechatOpenId = null;
    }

    /**
     * The four-argument form stores the WeChat ids exactly as passed, null included.
     */
    public SmsLoginRequest(String mobile, String smsCode, String unionId, String openId) {
        mMobile = mobile;
        mSmsCode = smsCode;
        mWechatUnionId = unionId;
        mWechatOpenId = openId;
    }
}
