// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Creates, sends, lists, searches and clears the logged-in user's C2C messages. */
public class V2TIMMessageManager {
    private final V2TIMManager m;

    V2TIMMessageManager(V2TIMManager manager) {
        this.m = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !m.msgListeners.contains(listener)) {
            m.msgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        m.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text), null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(null, new V2TIMCustomElem(data, description, extension), null);
    }

    /** An image message; the image's URL is imagePath (there is no upload server). */
    public V2TIMMessage createImageMessage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imagePath != null) {
            BitmapFactory.decodeFile(imagePath, options);
        }
        return new V2TIMMessage(null, null,
                new V2TIMImageElem(imagePath, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)));
    }

    /**
     * Sends message from the logged-in user to receiver (C2C only: groupID must be empty). On
     * success the message is stored in the conversation with receiver and becomes its last message
     * (unless excluded), the conversation listeners are told, and the callback gets the message.
     * An onlineUserOnly message is not stored. There is no push service: offlinePushInfo is unused.
     * Returns the message id, or null when sending failed.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        int code = 0;
        String desc = null;
        V2TIMManager.Changes changes = m.new Changes();
        if (message == null || V2TIMManager.isEmpty(receiver)) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            desc = "message and receiver are required";
        } else if (!V2TIMManager.isEmpty(groupID)) {
            code = V2TIMManager.ERR_UNSUPPORTED;
            desc = "group messages are not supported";
        } else {
            synchronized (m.lock) {
                V2TIMManager.Account account = m.currentAccount();
                if (account == null) {
                    code = V2TIMManager.ERR_NOT_LOGGED_IN;
                    desc = "not logged in";
                } else if (message.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                    code = V2TIMManager.ERR_INVALID_STATE;
                    desc = "message was already sent or received";
                } else {
                    m.stampOutgoing(account, receiver, message);
                    message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                    if (!onlineUserOnly) {
                        m.store(account, receiver, message, changes);
                    }
                }
            }
        }
        if (code != 0) {
            if (message != null && message.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            }
            V2TIMManager.fail(callback, code, desc);
            return null;
        }
        if (callback != null) {
            callback.onProgress(100);
        }
        changes.fire();
        if (callback != null) {
            callback.onSuccess(message);
        }
        return message.getMsgID();
    }

    /**
     * Up to count messages of the conversation with userID, newest first, older than lastMsg (or
     * the newest ones when lastMsg is null).
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.isEmpty(userID) || count <= 0) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID and a positive count are required");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account == null) {
                result = null;
            } else {
                List<V2TIMMessage> history = account.history(userID);
                for (int i = history.size() - 1; i >= 0 && result.size() < count; i--) {
                    V2TIMMessage msg = history.get(i);
                    if (lastMsg == null || msg.seq < lastMsg.seq) {
                        result.add(msg);
                    }
                }
            }
        }
        if (result == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Marks every message from userID read and sets the conversation's unread count to 0. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.Changes changes = m.new Changes();
        boolean loggedIn;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            loggedIn = account != null;
            if (loggedIn) {
                for (V2TIMMessage msg : account.history(userID)) {
                    msg.read = true;
                }
                V2TIMConversation c = account.conversations.get(userID);
                if (c != null && c.unreadCount != 0) {
                    changes.unreadBefore = account.totalUnread();
                    c.unreadCount = 0;
                    changes.changed(c);
                    changes.unreadAfter = account.totalUnread();
                }
            }
        }
        finish(loggedIn, changes, callback);
    }

    /** Deletes the given stored messages; their conversations' last message and unread count follow. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (messages == null || messages.isEmpty()) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no messages");
            return;
        }
        V2TIMManager.Changes changes = m.new Changes();
        boolean loggedIn;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            loggedIn = account != null;
            if (loggedIn) {
                changes.unreadBefore = account.totalUnread();
                for (V2TIMMessage msg : messages) {
                    if (msg == null || msg.getUserID() == null) {
                        continue;
                    }
                    if (account.history(msg.getUserID()).remove(msg)) {
                        V2TIMConversation c = account.conversations.get(msg.getUserID());
                        if (c != null) {
                            recount(c, account.history(msg.getUserID()));
                            changes.changed(c);
                        }
                    }
                }
                changes.unreadAfter = account.totalUnread();
            }
        }
        finish(loggedIn, changes, callback);
    }

    /**
     * Deletes every message of the conversation with userID; the conversation stays, with no last
     * message and no unread messages.
     */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        if (V2TIMManager.isEmpty(userID)) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "userID is required");
            return;
        }
        V2TIMManager.Changes changes = m.new Changes();
        boolean loggedIn;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            loggedIn = account != null;
            if (loggedIn) {
                account.history.remove(userID);
                V2TIMConversation c = account.conversations.get(userID);
                if (c != null) {
                    changes.unreadBefore = account.totalUnread();
                    c.lastMessage = null;
                    c.unreadCount = 0;
                    changes.changed(c);
                    changes.unreadAfter = account.totalUnread();
                }
            }
        }
        finish(loggedIn, changes, callback);
    }

    /**
     * Searches the logged-in user's stored messages (see V2TIMMessageSearchParam). A text message
     * is matched on its text, a custom message on its description and extension; images have no
     * text. The result has one item per conversation with matches (most recent match first), each
     * listing its matches newest first. With a conversation id, page size/index page the messages
     * of that conversation and the total count is the number of matches; without one they page
     * the items and the total count is the number of conversations with matches.
     */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        if (param == null || (isEmpty(param.getKeywordList()) && isEmpty(param.getMessageTypeList()))) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "keywords or message types are required");
            return;
        }
        String only = param.getConversationID();
        String onlyPeer = V2TIMManager.peerOf(only);
        if (only != null && onlyPeer == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_UNSUPPORTED, "only C2C conversations can be searched");
            return;
        }
        List<String> keywords = new ArrayList<>();
        if (param.getKeywordList() != null) {
            for (String k : param.getKeywordList()) {
                if (k != null && !k.isEmpty()) {
                    keywords.add(k.toLowerCase(Locale.ROOT));
                }
            }
        }
        int pageSize = param.getPageSize();
        int from = pageSize > 0 ? Math.max(param.getPageIndex(), 0) * pageSize : 0;
        V2TIMMessageSearchResult result;
        synchronized (m.lock) {
            V2TIMManager.Account account = m.currentAccount();
            if (account == null) {
                result = null;
            } else {
                List<V2TIMMessageSearchResultItem> items = new ArrayList<>();
                List<Long> newest = new ArrayList<>();
                int total = 0;
                for (V2TIMConversation c : account.conversations.values()) {
                    if (onlyPeer != null && !onlyPeer.equals(c.getUserID())) {
                        continue;
                    }
                    List<V2TIMMessage> matches = new ArrayList<>();
                    List<V2TIMMessage> history = account.history(c.getUserID());
                    for (int i = history.size() - 1; i >= 0; i--) {
                        V2TIMMessage msg = history.get(i);
                        if (matches(msg, param.getMessageTypeList(), keywords)) {
                            matches.add(msg);
                        }
                    }
                    if (matches.isEmpty()) {
                        continue;
                    }
                    int count = matches.size();
                    long seq = matches.get(0).seq;
                    if (onlyPeer != null) {
                        total = count;
                        matches = page(matches, from, pageSize);
                    }
                    int at = 0;
                    while (at < newest.size() && newest.get(at) > seq) {
                        at++;
                    }
                    newest.add(at, seq);
                    items.add(at, new V2TIMMessageSearchResultItem(c.getConversationID(), count, matches));
                }
                if (onlyPeer == null) {
                    total = items.size();
                    items = page(items, from, pageSize);
                }
                result = new V2TIMMessageSearchResult(total, items);
            }
        }
        if (result == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private static boolean matches(V2TIMMessage msg, List<Integer> types, List<String> keywords) {
        if (!isEmpty(types) && !types.contains(msg.getElemType())) {
            return false;
        }
        if (keywords.isEmpty()) {
            return true;
        }
        String text;
        if (msg.getTextElem() != null) {
            text = msg.getTextElem().getText();
        } else if (msg.getCustomElem() != null) {
            text = msg.getCustomElem().getDescription() + "\n" + msg.getCustomElem().getExtension();
        } else {
            return false;
        }
        if (text == null) {
            return false;
        }
        text = text.toLowerCase(Locale.ROOT);
        for (String k : keywords) {
            if (!text.contains(k)) {
                return false;
            }
        }
        return true;
    }

    private static <T> List<T> page(List<T> list, int from, int pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size())));
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Last message and unread count of c from its remaining history. Call under the lock. */
    static void recount(V2TIMConversation c, List<V2TIMMessage> history) {
        c.lastMessage = null;
        c.unreadCount = 0;
        for (V2TIMMessage msg : history) {
            if (!msg.isExcludedFromLastMessage()) {
                c.lastMessage = msg;
            }
            if (!msg.self && !msg.read && !msg.isExcludedFromUnreadCount()) {
                c.unreadCount++;
            }
        }
    }

    private static void finish(boolean loggedIn, V2TIMManager.Changes changes, V2TIMCallback callback) {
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
