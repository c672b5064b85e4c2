package com.alipay.face.api;

/**
 * Stand-in for the face-verification SDK's result (Aliyun SDK, not served): the result code (1000
 * is success), its reason and the detailed message.
 */
public class ZIMResponse {

    public int code;

    public String reason;

    public String retMessageSub;
}
