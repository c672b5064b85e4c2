/*
 * Gson maps the JSON data object to MbtiMatchData, and its mbti array fills mMatchItems; getData
 * returns null when the response has no data field.
 */
package com.meldenex.social.ui.mbti;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.model.response.MbtiMatchItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MbtiDataResponse extends BaseResponse {
    public static class MbtiMatchData {
        @SerializedName("mbti")
        public List<MbtiMatchItem> mMatchItems;
    }
    @SerializedName("data")
    protected MbtiMatchData mData;
    @Override
    public MbtiMatchData getData() {
        return mData;
    }
}
