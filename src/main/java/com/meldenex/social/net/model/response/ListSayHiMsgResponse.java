/*
 * Gson response that narrows getData to the SayHiMsgs payload under the data key.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ListSayHiMsgResponse extends BaseResponse {

    @SerializedName("data")
    protected SayHiMsgs mData;

    @Override
    public SayHiMsgs getData() {
        return mData;
    }

}
