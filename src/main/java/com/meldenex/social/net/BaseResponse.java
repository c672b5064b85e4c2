/*
 * A common envelope for server replies. getCode prefers the "code" key and falls back to "status",
 * which defaults to -1, so a reply with neither key counts as failed.
 */
package com.meldenex.social.net;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    public static final int RET_OK = 0;

    @SerializedName("status")
    int mStatus = -1;

    // 竟然有两个code...
    @SerializedName("code")
    Integer mCode;
    @SerializedName("message")
    String mMessage;
    @SerializedName("error")
    String mError;

    /**
     * For example, {"status":0} gives 0, which is success, while {"code":401,"status":0} gives
     * 401.
     */
    public int getCode() {
        if (mCode != null) {
            return mCode;
        }

        return mStatus;
    }

    public String getMessage() {
        return TextUtils.isEmpty(mMessage) ? mError : mMessage;
    }

    public boolean isSuccess() {
        return getCode() == RET_OK;
    }

    /**
     * Subclasses such as PhotoResponse override this to return their payload.
     */
    @Nullable
    public Object getData() {
        return null;
    }
}
