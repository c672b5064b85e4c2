// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

/** A user in the relation lists (here: the black list). */
public class V2TIMFriendInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
