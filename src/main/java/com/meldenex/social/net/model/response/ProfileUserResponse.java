/*
 * Response wrapper whose getData returns a UserProfile parsed from the "data" key, or null when
 * absent.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ProfileUserResponse extends BaseResponse {
    @SerializedName("data")
    protected UserProfile mData;

    @Override
    public UserProfile getData() {
        return mData;
    }
}
