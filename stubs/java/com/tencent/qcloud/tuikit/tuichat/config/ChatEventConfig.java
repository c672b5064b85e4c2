// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.config;

import android.view.View;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.interfaces.ChatEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat event listeners. getChatEventListener passes an event to each, newest first, until one handles it. */
public class ChatEventConfig {
    private final List<ChatEventListener> listeners = new CopyOnWriteArrayList<>();

    private final ChatEventListener dispatcher = new ChatEventListener() {
        @Override
        public boolean onMessageClicked(View view, TUIMessageBean messageBean) {
            for (ChatEventListener l : newestFirst()) {
                if (l.onMessageClicked(view, messageBean)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onMessageLongClicked(View view, TUIMessageBean messageBean) {
            for (ChatEventListener l : newestFirst()) {
                if (l.onMessageLongClicked(view, messageBean)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onUserIconClicked(View view, TUIMessageBean messageBean) {
            for (ChatEventListener l : newestFirst()) {
                if (l.onUserIconClicked(view, messageBean)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onUserIconLongClicked(View view, TUIMessageBean messageBean) {
            for (ChatEventListener l : newestFirst()) {
                if (l.onUserIconLongClicked(view, messageBean)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onMessageLayoutTouched(View view, TUIMessageBean messageBean) {
            for (ChatEventListener l : newestFirst()) {
                if (l.onMessageLayoutTouched(view, messageBean)) {
                    return true;
                }
            }
            return false;
        }
    };

    private List<ChatEventListener> newestFirst() {
        List<ChatEventListener> copy = new java.util.ArrayList<>(listeners);
        java.util.Collections.reverse(copy);
        return copy;
    }

    public void addChatEventListener(ChatEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChatEventListener(ChatEventListener listener) {
        listeners.remove(listener);
    }

    /** One listener standing for all added ones, or null when none is added. */
    public ChatEventListener getChatEventListener() {
        return listeners.isEmpty() ? null : dispatcher;
    }
}
