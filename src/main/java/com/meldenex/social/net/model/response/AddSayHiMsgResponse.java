/*
 * Gson model of a response whose "data" object is parsed into a SayHiMessage, which the getData
 * override returns unchanged.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.model.SayHiMessage;
import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AddSayHiMsgResponse extends BaseResponse {
    @SerializedName("data")
    protected SayHiMessage mData;

    @Override
    public SayHiMessage getData() {
        return mData;
    }
}
