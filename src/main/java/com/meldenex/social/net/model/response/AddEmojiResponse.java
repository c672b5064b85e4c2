/*
 * Gson model of a response whose "data" object is parsed into an EmojiItem returned by getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AddEmojiResponse extends BaseResponse {
    @SerializedName("data")
    protected EmojiItem mData;

    @Override
    public EmojiItem getData() {
        return mData;
    }
}
