// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.List;

/** The matches in one conversation, newest first. */
public class V2TIMMessageSearchResultItem {
    private final String conversationID;
    private final int messageCount;
    private final List<V2TIMMessage> messageList;

    V2TIMMessageSearchResultItem(String conversationID, int messageCount, List<V2TIMMessage> messageList) {
        this.conversationID = conversationID;
        this.messageCount = messageCount;
        this.messageList = messageList;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** Number of matching messages in the conversation (may exceed the list when paged). */
    public int getMessageCount() {
        return messageCount;
    }

    public List<V2TIMMessage> getMessageList() {
        return messageList;
    }
}
