// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers.
//
// How it works:
// - One process-wide instance (getInstance) holds, per user who has logged in, that user's
//   conversations (one C2C conversation per peer), message history and black list. Nothing is
//   persisted and there is no server: a sent message succeeds and is stored in the sender's
//   conversation; the other side's messages come in through receiveC2CMessage.
// - Callbacks and listeners are called SYNCHRONOUSLY on the calling thread, before the called
//   method returns (never while the stand-in holds its lock).
// - Incoming message: receiveC2CMessage(fromUserID, message) (made with the create*Message methods
//   of V2TIMMessageManager). The V2TIMAdvancedMsgListeners get onRecvNewMessage first (so they may
//   still set the excluded-from-unread/last-message flags), then the message is stored, becomes the
//   conversation's last message, raises its unread count, and the V2TIMConversationListeners get
//   onNewConversation/onConversationChanged and onTotalUnreadMessageCountChanged. Messages from a
//   user on the black list, or while nobody is logged in, are dropped (the method returns false).
// - Other hooks for tests or a stand-in server: setUserProfile (nick name/face shown for a user),
//   setUserStatus (online status; SDK listeners get onUserStatusChanged), reset (forget everything).
// - Error codes are this stand-in's own (ERR_* below).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 1;
    public static final int ERR_NOT_LOGGED_IN = 2;
    public static final int ERR_NOT_FOUND = 3;
    public static final int ERR_UNSUPPORTED = 4;
    public static final int ERR_INVALID_STATE = 5;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager(INSTANCE);
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager(INSTANCE);
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager(INSTANCE);

    /** Local data of one user. */
    static final class Account {
        final String userID;
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
        /** Per peer, oldest first. */
        final Map<String, List<V2TIMMessage>> history = new HashMap<>();
        final LinkedHashSet<String> blackList = new LinkedHashSet<>();

        Account(String userID) {
            this.userID = userID;
        }

        long totalUnread() {
            long total = 0;
            for (V2TIMConversation c : conversations.values()) {
                total += c.unreadCount;
            }
            return total;
        }

        List<V2TIMMessage> history(String peer) {
            List<V2TIMMessage> list = history.get(peer);
            if (list == null) {
                list = new ArrayList<>();
                history.put(peer, list);
            }
            return list;
        }
    }

    /** Pending listener calls, collected under the lock and made after it is released. */
    final class Changes {
        final List<V2TIMConversation> created = new ArrayList<>();
        final List<V2TIMConversation> changed = new ArrayList<>();
        final List<String> deleted = new ArrayList<>();
        long unreadBefore = -1;
        long unreadAfter = -1;

        void created(V2TIMConversation c) {
            if (!created.contains(c)) {
                created.add(c);
            }
            changed.remove(c);
        }

        void changed(V2TIMConversation c) {
            if (!created.contains(c) && !changed.contains(c)) {
                changed.add(c);
            }
        }

        void fire() {
            for (V2TIMConversationListener l : conversationListeners) {
                if (!created.isEmpty()) {
                    l.onNewConversation(new ArrayList<>(created));
                }
                if (!changed.isEmpty()) {
                    l.onConversationChanged(new ArrayList<>(changed));
                }
                if (!deleted.isEmpty()) {
                    l.onConversationDeleted(new ArrayList<>(deleted));
                }
                if (unreadBefore != unreadAfter) {
                    l.onTotalUnreadMessageCountChanged(unreadAfter);
                }
            }
        }
    }

    final Object lock = new Object();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, Integer> userStatus = new HashMap<>();
    private String loginUser;
    private long nextSeq = 1;
    private long nextMsgNumber = 1;

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    // ---- session ----

    /**
     * Logs in userID; a user already logged in is logged out first. There is no server to check
     * the signature against, so any non-empty userSig is taken.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (isEmpty(userID) || isEmpty(userSig)) {
            if (callback != null) {
                callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
            }
            return;
        }
        synchronized (lock) {
            loginUser = userID;
            if (!accounts.containsKey(userID)) {
                accounts.put(userID, new Account(userID));
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        synchronized (lock) {
            loginUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        synchronized (lock) {
            return loginUser;
        }
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** Hook: forgets every user's data, the login, profiles, statuses and all listeners. */
    public void reset() {
        synchronized (lock) {
            accounts.clear();
            profiles.clear();
            userStatus.clear();
            loginUser = null;
        }
        sdkListeners.clear();
        msgListeners.clear();
        conversationListeners.clear();
    }

    // ---- users ----

    /**
     * Hook: the nick name and face URL of a user. They go on that user's messages and are the show
     * name and face of the conversation with them; existing conversations are updated (listeners of
     * the logged-in user's list are told).
     */
    public void setUserProfile(String userID, String nickName, String faceUrl) {
        Changes changes = new Changes();
        synchronized (lock) {
            profiles.put(userID, new String[]{nickName, faceUrl});
            Account current = currentAccount();
            for (Account account : accounts.values()) {
                V2TIMConversation c = account.conversations.get(userID);
                if (c != null) {
                    c.showName = nickName;
                    c.faceUrl = faceUrl;
                    if (account == current) {
                        changes.changed(c);
                    }
                }
            }
        }
        changes.fire();
    }

    /** Hook: a user's online status (V2TIMUserStatus constants); SDK listeners are told. */
    public void setUserStatus(String userID, int statusType) {
        synchronized (lock) {
            userStatus.put(userID, statusType);
        }
        List<V2TIMUserStatus> list = Collections.singletonList(new V2TIMUserStatus(userID, statusType));
        for (V2TIMSDKListener l : sdkListeners) {
            l.onUserStatusChanged(list);
        }
    }

    /**
     * Status of each user: the logged-in user is online, others as last set with setUserStatus,
     * offline when never set.
     */
    public void getUserStatus(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserStatus>> callback) {
        if (userIDList == null || userIDList.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserStatus> result = new ArrayList<>();
        synchronized (lock) {
            if (loginUser == null) {
                result = null;
            } else {
                for (String id : userIDList) {
                    Integer status = userStatus.get(id);
                    int type = id != null && id.equals(loginUser) ? V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE
                            : status != null ? status : V2TIMUserStatus.V2TIM_USER_STATUS_OFFLINE;
                    result.add(new V2TIMUserStatus(id, type));
                }
            }
        }
        if (result == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** The profile of each user: the nick name set with setUserProfile, none when never set. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (lock) {
            for (String id : userIDList) {
                String[] profile = profiles.get(id);
                result.add(new V2TIMUserFullInfo(profile == null ? null : profile[0]));
            }
        }
        callback.onSuccess(result);
    }

    // ---- messages ----

    /** Sends a text message to userID; see V2TIMMessageManager.sendMessage. Returns the message id. */
    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = MESSAGE_MANAGER.createTextMessage(text);
        return MESSAGE_MANAGER.sendMessage(message, userID, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage m) {
                        if (callback != null) {
                            callback.onSuccess(m);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
    }

    /** Hook: fromUserID sends message to the logged-in user now. See the top of this file. */
    public boolean receiveC2CMessage(String fromUserID, V2TIMMessage message) {
        return receiveC2CMessage(fromUserID, message, System.currentTimeMillis() / 1000);
    }

    /** Hook: as receiveC2CMessage(fromUserID, message), stamped with the given time (seconds). */
    public boolean receiveC2CMessage(String fromUserID, V2TIMMessage message, long timestampSeconds) {
        if (isEmpty(fromUserID) || message == null) {
            return false;
        }
        synchronized (lock) {
            Account account = currentAccount();
            if (account == null || account.blackList.contains(fromUserID) || message.msgID != null) {
                return false;
            }
            String[] profile = profiles.get(fromUserID);
            message.msgID = fromUserID + "-" + account.userID + "-" + nextMsgNumber++;
            message.sender = fromUserID;
            message.userID = fromUserID;
            message.nickName = profile != null ? profile[0] : null;
            message.faceUrl = profile != null ? profile[1] : null;
            message.timestamp = timestampSeconds;
            message.self = false;
            message.read = false;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        }
        for (V2TIMAdvancedMsgListener l : msgListeners) {
            l.onRecvNewMessage(message);
        }
        Changes changes = new Changes();
        synchronized (lock) {
            Account account = currentAccount();
            if (account == null) {
                return false;
            }
            store(account, fromUserID, message, changes);
        }
        changes.fire();
        return true;
    }

    /**
     * Stores a sent or received message in the conversation with peer and applies it to the
     * conversation (last message, unread count, order). Call under the lock.
     */
    void store(Account account, String peer, V2TIMMessage message, Changes changes) {
        changes.unreadBefore = account.totalUnread();
        message.seq = nextSeq++;
        account.history(peer).add(message);
        V2TIMConversation c = conversation(account, peer, changes);
        if (!message.isExcludedFromLastMessage()) {
            c.lastMessage = message;
            c.orderKey = message.seq;
        }
        if (!message.self && !message.isExcludedFromUnreadCount()) {
            c.unreadCount++;
        }
        changes.changed(c);
        changes.unreadAfter = account.totalUnread();
    }

    /** The conversation with peer, created (and reported as new) when missing. Call under the lock. */
    V2TIMConversation conversation(Account account, String peer, Changes changes) {
        V2TIMConversation c = account.conversations.get(peer);
        if (c == null) {
            c = new V2TIMConversation(peer);
            String[] profile = profiles.get(peer);
            if (profile != null) {
                c.showName = profile[0];
                c.faceUrl = profile[1];
            }
            c.orderKey = nextSeq++;
            account.conversations.put(peer, c);
            changes.created(c);
        }
        return c;
    }

    /** Fills in a message the logged-in user is sending to peer. Call under the lock. */
    void stampOutgoing(Account account, String peer, V2TIMMessage message) {
        String[] profile = profiles.get(account.userID);
        message.msgID = account.userID + "-" + peer + "-" + nextMsgNumber++;
        message.sender = account.userID;
        message.userID = peer;
        message.nickName = profile != null ? profile[0] : null;
        message.faceUrl = profile != null ? profile[1] : null;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.self = true;
        message.read = true;
    }

    /** The logged-in user's data, or null. Call under the lock. */
    Account currentAccount() {
        return loginUser == null ? null : accounts.get(loginUser);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The peer of a "c2c_" conversation id, or null for any other id. */
    static String peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(V2TIMConversation.C2C_PREFIX)
                || conversationID.length() == V2TIMConversation.C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(V2TIMConversation.C2C_PREFIX.length());
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            callback.onError(code, desc);
        }
    }
}
