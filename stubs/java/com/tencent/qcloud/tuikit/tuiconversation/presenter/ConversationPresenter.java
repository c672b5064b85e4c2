// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.config.TUIConversationConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the adapter's conversations in step with the IM SDK: loads them, follows new, changed and
 * deleted conversations, pins and deletes. The list is ordered pinned first, then newest first;
 * the adapter always gets the same list object.
 */
public class ConversationPresenter {
    private static final int PAGE_SIZE = 100;
    private static final String MODULE = "TUIConversation";

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private ConversationListAdapter adapter;
    private boolean listening;

    /**
     * This presenter registers with the IM SDK directly. In TUIKit, the conversation service
     * receives these SDK callbacks and forwards them to the presenter through
     * ConversationEventListener.
     */
    private final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            update(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            update(conversationList);
        }

        @Override
        public void onConversationDeleted(List<String> conversationIDList) {
            for (String id : conversationIDList) {
                ConversationInfo info = find(id);
                if (info != null) {
                    conversations.remove(info);
                }
            }
            refresh();
        }
    };

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    /** Loads the conversations and follows their changes until destroy. */
    public void loadConversation() {
        if (!listening) {
            listening = true;
            V2TIMManager.getConversationManager().addConversationListener(conversationListener);
        }
        conversations.clear();
        loadPage(0);
    }

    private void loadPage(long nextSeq) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE,
                new V2TIMValueCallback<V2TIMConversationResult>() {
                    @Override
                    public void onSuccess(V2TIMConversationResult result) {
                        update(result.getConversationList());
                        if (!result.isFinished()) {
                            loadPage(result.getNextSeq());
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        refresh();
                    }
                });
    }

    public void destroy() {
        listening = false;
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
    }

    private ConversationInfo find(String conversationId) {
        for (ConversationInfo info : conversations) {
            if (info.getConversationId() != null && info.getConversationId().equals(conversationId)) {
                return info;
            }
        }
        return null;
    }

    private void update(List<V2TIMConversation> list) {
        if (list == null) {
            return;
        }
        for (V2TIMConversation conversation : list) {
            ConversationInfo info = find(conversation.getConversationID());
            if (info == null) {
                info = new ConversationInfo();
                conversations.add(info);
            }
            info.setConversationId(conversation.getConversationID());
            info.setId(conversation.getUserID());
            info.setTitle(conversation.getShowName());
            List<Object> icons = new ArrayList<>();
            if (conversation.getFaceUrl() != null) {
                icons.add(conversation.getFaceUrl());
            }
            info.setIconUrlList(icons);
            info.setUnRead(conversation.getUnreadCount());
            info.setTop(conversation.isPinned());
            info.setOrderKey(conversation.getOrderKey());
            info.setMarkList(conversation.getMarkList() == null ? new ArrayList<>() : new ArrayList<>(conversation.getMarkList()));
            info.setLastMessage(conversation.getLastMessage());
            info.setLastMessageBean(ChatMessageParser.parsePresentMessage(conversation.getLastMessage()));
            info.setLastMessageTime(conversation.getLastMessage() == null ? 0 : conversation.getLastMessage().getTimestamp());
        }
        refresh();
        if (TUIConversationConfig.getInstance().isShowUserStatus()) {
            loadUserStatus(list);
        }
    }

    private void loadUserStatus(List<V2TIMConversation> list) {
        List<String> userIds = new ArrayList<>();
        for (V2TIMConversation conversation : list) {
            if (conversation.getUserID() != null) {
                userIds.add(conversation.getUserID());
            }
        }
        if (userIds.isEmpty()) {
            return;
        }
        V2TIMManager.getInstance().getUserStatus(userIds, new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> statuses) {
                for (V2TIMUserStatus status : statuses) {
                    for (ConversationInfo info : conversations) {
                        if (status.getUserID() != null && status.getUserID().equals(info.getId())) {
                            info.setStatusType(status.getStatusType());
                        }
                    }
                }
                refresh();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void refresh() {
        Collections.sort(conversations, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getOrderKey(), a.getOrderKey());
        });
        if (adapter != null) {
            adapter.onDataSourceChanged(conversations);
        }
    }

    /** Pins the conversation, or unpins it when it is pinned. */
    public void setConversationTop(ConversationInfo info, IUIKitCallback<Void> callback) {
        if (info == null) {
            return;
        }
        boolean top = !info.isTop();
        V2TIMManager.getConversationManager().pinConversation(info.getConversationId(), top, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                info.setTop(top);
                refresh();
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(MODULE, code, desc);
                }
            }
        });
    }

    public void deleteConversation(ConversationInfo info) {
        if (info == null) {
            return;
        }
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                conversations.remove(info);
                int position = adapter == null ? -1 : adapter.indexOf(info);
                if (position >= 0) {
                    adapter.onItemRemoved(position);
                } else if (adapter != null) {
                    adapter.onDataSourceChanged(conversations);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
