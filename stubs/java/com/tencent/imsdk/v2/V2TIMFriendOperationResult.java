// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

/** Outcome of an operation on one user (black list add/delete); result code 0 means success. */
public class V2TIMFriendOperationResult {
    private final String userID;
    private final int resultCode;
    private final String resultInfo;

    V2TIMFriendOperationResult(String userID, int resultCode, String resultInfo) {
        this.userID = userID;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public String getUserID() {
        return userID;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
