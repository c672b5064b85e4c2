/*
 * An IOException that carries a server result code and a flag for whether the message came from
 * the server. Because it is an IOException, the response converter can throw it through Retrofit.
 */
package com.meldenex.social.net;

import java.io.IOException;

public class SocialException extends IOException {
    public static final int VERIFY_NUMBER_CODE_ERROR = 1050;
    /**
     * 需要真人验证
     */
    public static final int NEED_REAL_VERIFY_CODE_ERROR = 1048;
    // 401 登录过期
    public static final int LOGIN_EXPIRED_CODE = 401;
    // 403 账号状态异常【封禁】
    public static final int BANNED_CODE = 403;

    /**
     * The response converter sets this to true when it passes along the server's message.
     */
    private final boolean mIsServerToast;
    private final int mCode;

    public SocialException(boolean isServerToast, int code, String message) {
        super(message);

        mIsServerToast = isServerToast;
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public boolean isServerToast() {
        return mIsServerToast;
    }
}
