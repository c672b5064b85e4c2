package com.alipay.face.api;

/**
 * Stand-in for the face-verification SDK's result callback (Aliyun SDK, not served). The project
 * passes it as a lambda; the return value tells whether the result was handled.
 */
public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
