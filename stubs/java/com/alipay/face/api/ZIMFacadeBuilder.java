package com.alipay.face.api;

import android.content.Context;

/**
 * Stand-in for the face-verification SDK's factory (Aliyun SDK, not served).
 */
public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
