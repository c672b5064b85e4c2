// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.List;

/** One page of the conversation list. */
public class V2TIMConversationResult {
    private final long nextSeq;
    private final boolean finished;
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(long nextSeq, boolean finished, List<V2TIMConversation> conversationList) {
        this.nextSeq = nextSeq;
        this.finished = finished;
        this.conversationList = conversationList;
    }

    /** Pass this as nextSeq to get the following page. */
    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
