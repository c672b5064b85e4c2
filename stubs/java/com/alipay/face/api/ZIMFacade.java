package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * Stand-in for the face-verification SDK's entry (Aliyun device-and-server identity check, not
 * served). No face is captured and no server is asked: every verification ends in failure, so no
 * check of the project passes through it.
 */
public class ZIMFacade {

    /** The result code of a verification that could not be done here. */
    private static final int CODE_NOT_VERIFIED = 1001;

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    /** Describes this device for the server's certify-id request. */
    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"deviceModel\":\"" + Build.MODEL
                + "\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"appName\":\"" + context.getPackageName() + "\"}";
    }

    /** Answers "not verified" through the callback. */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> params, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_NOT_VERIFIED;
        response.reason = "not verified";
        response.retMessageSub = "face verification is not available in this build";
        callback.response(response);
    }
}
