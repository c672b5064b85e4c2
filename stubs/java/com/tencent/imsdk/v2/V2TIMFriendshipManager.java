// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's black list. Messages from a user on it are not received
 * (V2TIMManager.receiveC2CMessage drops them).
 */
public class V2TIMFriendshipManager {
    private final V2TIMManager m;

    V2TIMFriendshipManager(V2TIMManager manager) {
        this.m = manager;
    }

    /** Adds users; one result per user (a user already on the list counts as success). */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    /** Removes users; one result per user (a user not on the list fails there). */
    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    /** The users on the black list, in the order they were added. */
    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        List<V2TIMFriendInfo> result = null;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account != null) {
                result = new ArrayList<>();
                for (String id : account.blackList) {
                    V2TIMFriendInfo info = new V2TIMFriendInfo();
                    info.setUserID(id);
                    result.add(info);
                }
            }
        }
        if (result == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void change(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMFriendOperationResult> results = null;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account != null) {
                results = new ArrayList<>();
                for (String id : userIDList) {
                    if (V2TIMManager.isEmpty(id)) {
                        results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_INVALID_PARAMETERS, "empty userID"));
                    } else if (add) {
                        account.blackList.add(id);
                        results.add(new V2TIMFriendOperationResult(id, 0, ""));
                    } else if (account.blackList.remove(id)) {
                        results.add(new V2TIMFriendOperationResult(id, 0, ""));
                    } else {
                        results.add(new V2TIMFriendOperationResult(id, V2TIMManager.ERR_NOT_FOUND, "not in black list"));
                    }
                }
            }
        }
        if (results == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(results);
        }
    }
}
