package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class PelnoVelPublishResponse extends BaseResponse {
    @SerializedName("data")
    protected PelnoVelPublishData mData;

    @Override
    public PelnoVelPublishData getData() {
        return mData;
    }

    /**
     * The JSON key drawLimitResp is read into a PelnoVelCnt; it stays null when the key is absent.
     */
    public static class PelnoVelPublishData {
        @SerializedName("drawLimitResp")
        public PelnoVelCnt mPelnoVelCnt;
    }
}
