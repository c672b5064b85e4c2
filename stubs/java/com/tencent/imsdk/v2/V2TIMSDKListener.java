// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.List;

/** Session events. Subclasses override only the events they care about. */
public abstract class V2TIMSDKListener {
    /** The logged-in user was logged in elsewhere; the session has ended. */
    public void onKickedOffline() {
    }

    /** The user signature expired; the session has ended. */
    public void onUserSigExpired() {
    }

    /** The online status of some users changed. */
    public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
    }
}
