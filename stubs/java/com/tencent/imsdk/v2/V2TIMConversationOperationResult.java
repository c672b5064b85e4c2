// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

/** Outcome of an operation on one conversation; result code 0 means success. */
public class V2TIMConversationOperationResult {
    private final String conversationID;
    private final int resultCode;
    private final String resultInfo;

    V2TIMConversationOperationResult(String conversationID, int resultCode, String resultInfo) {
        this.conversationID = conversationID;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
