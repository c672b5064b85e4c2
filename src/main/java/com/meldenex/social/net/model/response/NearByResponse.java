/*
 * Response wrapper whose getData returns the nearby moments page from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NearByResponse extends BaseResponse {
    @SerializedName("data")
    protected NearByList mData;

    @Override
    public NearByList getData() {
        return mData;
    }
}
