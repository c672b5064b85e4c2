// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The logged-in user's conversation list: paging, unread counts, marks, pinning, deleting. */
public class V2TIMConversationManager {
    /**
     * Every method works on the logged-in account held in the shared V2TIMManager, under its lock,
     * and makes the listener calls and the callback on the calling thread before returning, unlike
     * the real IM SDK, which works with its server and answers asynchronously.
     */
    private final V2TIMManager m;

    V2TIMConversationManager(V2TIMManager manager) {
        this.m = manager;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !m.conversationListeners.contains(listener)) {
            m.conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        m.conversationListeners.remove(listener);
    }

    /**
     * Up to count conversations starting at position nextSeq (0 for the first page) of the list
     * ordered pinned first, then by most recent activity.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (nextSeq < 0 || count <= 0) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid nextSeq or count");
            return;
        }
        V2TIMConversationResult result = null;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account != null) {
                List<V2TIMConversation> all = new ArrayList<>(account.conversations.values());
                Collections.sort(all, (a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1)
                        : Long.compare(b.orderKey, a.orderKey));
                // In this stub nextSeq is a plain index into a list sorted afresh on each call, so
                // a conversation that moves between page requests can be skipped or returned
                // twice; the real SDK's nextSeq is a paging cursor it hands back, not a position.
                int from = (int) Math.min(nextSeq, all.size());
                int to = (int) Math.min((long) from + count, all.size());
                result = new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to)));
            }
        }
        if (result == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Deletes the conversation and its messages. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.Changes changes = m.new Changes();
        int code = 0;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            String peer = V2TIMManager.peerOf(conversationID);
            if (account == null) {
                code = V2TIMManager.ERR_NOT_LOGGED_IN;
            } else if (peer == null || !account.conversations.containsKey(peer)) {
                code = V2TIMManager.ERR_NOT_FOUND;
            } else {
                changes.unreadBefore = account.totalUnread();
                account.conversations.remove(peer);
                account.history.remove(peer);
                changes.deleted.add(conversationID);
                changes.unreadAfter = account.totalUnread();
            }
        }
        if (code != 0) {
            V2TIMManager.fail(callback, code, code == V2TIMManager.ERR_NOT_LOGGED_IN
                    ? "not logged in" : "no conversation " + conversationID);
            return;
        }
        changes.fire();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Sum of the unread counts of all conversations. */
    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        Long total = null;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account != null) {
                total = account.totalUnread();
            }
        }
        if (total == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(total);
        }
    }

    /**
     * Adds (enableMark) or removes markType in the mark list of each conversation. A C2C
     * conversation that does not exist yet is created. The result has one entry per id; ids that
     * are not C2C conversation ids fail there.
     */
    public void markConversation(List<String> conversationIDList, long markType, boolean enableMark,
                                 V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        if (conversationIDList == null || conversationIDList.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "conversationIDList is empty");
            return;
        }
        V2TIMManager.Changes changes = m.new Changes();
        List<V2TIMConversationOperationResult> results = null;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account != null) {
                results = new ArrayList<>();
                for (String id : conversationIDList) {
                    String peer = V2TIMManager.peerOf(id);
                    if (peer == null) {
                        results.add(new V2TIMConversationOperationResult(id, V2TIMManager.ERR_UNSUPPORTED,
                                "not a C2C conversation"));
                        continue;
                    }
                    V2TIMConversation c = m.conversation(account, peer, changes);
                    boolean has = c.markList.contains(markType);
                    if (enableMark && !has) {
                        c.markList.add(markType);
                        changes.changed(c);
                    } else if (!enableMark && has) {
                        c.markList.remove(Long.valueOf(markType));
                        changes.changed(c);
                    }
                    results.add(new V2TIMConversationOperationResult(id, 0, ""));
                }
            }
        }
        if (results == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        changes.fire();
        if (callback != null) {
            callback.onSuccess(results);
        }
    }

    /**
     * Pins or unpins a conversation (pinned ones come first in the list). A C2C conversation that
     * does not exist yet is created.
     */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String peer = V2TIMManager.peerOf(conversationID);
        if (peer == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_UNSUPPORTED, "not a C2C conversation");
            return;
        }
        V2TIMManager.Changes changes = m.new Changes();
        boolean loggedIn;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            loggedIn = account != null;
            if (loggedIn) {
                V2TIMConversation c = m.conversation(account, peer, changes);
                if (c.pinned != isPinned) {
                    c.pinned = isPinned;
                    changes.changed(c);
                }
            }
        }
        if (!loggedIn) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        changes.fire();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
