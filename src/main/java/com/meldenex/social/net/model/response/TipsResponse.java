/*
 * Response wrapper whose getData returns the tip strings parsed from the "data" array.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TipsResponse extends BaseResponse {
    @SerializedName("data")
    protected List<String> mData;

    @Override
    public List<String> getData() {
        return mData;
    }
}
