// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A C2C conversation with one peer; its id is "c2c_" + the peer's user id. The object is live: the
 * manager updates it as messages come and go.
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    static final String C2C_PREFIX = "c2c_";

    private final String userID;
    String showName;
    String faceUrl;
    V2TIMMessage lastMessage;
    int unreadCount;
    boolean pinned;
    long orderKey;
    final List<Long> markList = new ArrayList<>();

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return C2C_PREFIX + userID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    /** The peer's nick name, or the user id when no nick name is known. */
    public String getShowName() {
        return showName == null || showName.isEmpty() ? userID : showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Newest message not excluded from the last message; null when there is none. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Larger for conversations with more recent activity. */
    public long getOrderKey() {
        return orderKey;
    }

    /** The mark types set by V2TIMConversationManager.markConversation. */
    public List<Long> getMarkList() {
        return Collections.unmodifiableList(new ArrayList<>(markList));
    }
}
