/*
 * Response wrapper whose getData returns the new-message count parsed from the "data" key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class NewMsgCntResponse extends BaseResponse {
    @SerializedName("data")
    protected NewMsgCnt mData;

    @Override
    public NewMsgCnt getData() {
        return mData;
    }
}
