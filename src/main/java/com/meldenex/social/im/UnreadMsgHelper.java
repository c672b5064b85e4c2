package com.meldenex.social.im;

import androidx.annotation.Nullable;

import com.meldenex.social.util.Log;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's conversations, with their unread counts. IMUtils refreshes them after each
 * IM login and releases them on logout.
 */
public final class UnreadMsgHelper {
    public static final String TAG = "UnreadMsgHelper";
    private static final int PAGE_SIZE = 100;
    private static final UnreadMsgHelper INSTANCE = new UnreadMsgHelper();

    private final List<V2TIMConversation> conversations = new ArrayList<>();
    /** Bumped by each refresh and release, so pages of an older refresh are dropped. */
    private int generation;

    public static UnreadMsgHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads every conversation again, page by page; callback (may be null) gets the whole list, or
     * the error of the page that failed.
     */
    public void refreshConversations(@Nullable V2TIMValueCallback<List<V2TIMConversation>> callback) {
        final int current;
        synchronized (this) {
            current = ++generation;
            conversations.clear();
        }
        loadPage(0, current, callback);
    }

    private void loadPage(long nextSeq, int current, @Nullable V2TIMValueCallback<List<V2TIMConversation>> callback) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<V2TIMConversation> all;
                synchronized (UnreadMsgHelper.this) {
                    if (current != generation) {
                        return;
                    }
                    conversations.addAll(result.getConversationList());
                    all = result.isFinished() ? new ArrayList<>(conversations) : null;
                }
                if (all == null) {
                    loadPage(result.getNextSeq(), current, callback);
                } else if (callback != null) {
                    callback.onSuccess(all);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "refreshConversations error. code:" + code + " desc:" + desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Forgets the conversations (logout). */
    public synchronized void release() {
        generation++;
        conversations.clear();
    }
}
