/*
 * Gson response wrapper mapping JSON "data" to a UserInfo; getData returns null when that field is
 * absent.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse extends BaseResponse {
    @SerializedName("data")
    protected UserInfo mData;

    @Override
    public UserInfo getData() {
        return mData;
    }
}
