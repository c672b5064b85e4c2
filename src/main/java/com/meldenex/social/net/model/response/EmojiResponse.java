/*
 * Gson reads the "data" array into a list of EmojiItem, and getData returns that list unchanged,
 * which may be null or empty.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmojiResponse extends BaseResponse {
    @SerializedName("data")
    protected List<EmojiItem> mData;

    @Override
    public List<EmojiItem> getData() {
        return mData;
    }
}
