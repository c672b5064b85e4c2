// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

/** Online status of a user. */
public class V2TIMUserStatus {
    public static final int V2TIM_USER_STATUS_UNKNOWN = 0;
    public static final int V2TIM_USER_STATUS_ONLINE = 1;
    public static final int V2TIM_USER_STATUS_OFFLINE = 2;

    private final String userID;
    private final int statusType;

    V2TIMUserStatus(String userID, int statusType) {
        this.userID = userID;
        this.statusType = statusType;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatusType() {
        return statusType;
    }
}
