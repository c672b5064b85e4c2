/*
 * Response to a check before saying hi. getData never returns null, and the status string is read
 * as a SayHiStatus.
 */
package com.meldenex.social.net.model.response;

import androidx.annotation.NonNull;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class SayHiCheckResponse extends BaseResponse {
    public enum SayHiStatus {
        //没有限制，可以打招呼
        NO_RESTRICTION,
        //需要实名认证
        AUTHENTICATION_REQUIRED,
        //需要完成教育认证
        EDU_VERIFY_REQUIRED,
        //需要完善资料
        PROFILE_COMPLETE_REQUIRED,
        //需要生成 AI 形象
        AI_AVATAR_REQUIRED,
        //需要完善资料和生成 AI 形象
        PROFILE_AND_AI_AVATAR_REQUIRED,
    }

    public static class SayHiCheckData {
        @SerializedName("status")
        protected String mStatus;

        /**
         * A null or unrecognised status string makes valueOf throw, and the exception is caught
         * and read as NO_RESTRICTION.
         */
        public SayHiStatus getStatus() {
            try {
                return SayHiStatus.valueOf(mStatus);
            } catch (Exception e) {
                return SayHiStatus.NO_RESTRICTION;
            }
        }
    }

    @SerializedName("data")
    protected SayHiCheckData mData;

    @NonNull
    @Override
    public SayHiCheckData getData() {
        // With no data in the response a fresh SayHiCheckData is returned, and its null status
        // also reads as NO_RESTRICTION.
        return (mData == null) ? new SayHiCheckData() : mData;
    }
}
