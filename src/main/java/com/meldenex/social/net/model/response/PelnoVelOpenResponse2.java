/*
 * Response whose getData adjusts the parsed PelnoVelOpenData in place before returning it.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class PelnoVelOpenResponse2 extends BaseResponse {
    @SerializedName("data")
    protected PelnoVelOpenData mData;

    @Override
    public PelnoVelOpenData getData() {
        // Every link of each chain is checked, so a partial payload returns without error.
        if (mData != null && mData.talriVanCommonAnswer != null && mData.talriVanCommonAnswer.commonAnswerItem != null) {
            mData.talriVanCommonAnswer.commonAnswerItem.mIsSameOption = true;
        }

        // Copies the top-level limit into the nested pelnoVel; this is repeated on every call.
        if (mData != null && mData.pelnoVel != null) {
            mData.pelnoVel.drawLimitResp = mData.drawLimitResp;
        }

        return mData;
    }
}
