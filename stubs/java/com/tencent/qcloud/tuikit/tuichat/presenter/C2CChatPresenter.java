// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.ITUINotification;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs a one-to-one chat on the IM SDK: loads its history into the adapter (older pages when the
 * list is scrolled to the top), adds the messages the other side sends while it is open (marking
 * them read), and sends messages. A TUICore event eventUser / eventSubKeyC2CClearMessage whose
 * "friendId" is this chat's (its history was cleared) reloads it.
 */
public class C2CChatPresenter {
    private static final int PAGE_SIZE = 20;
    private static final String MODULE = "TUIChat";

    private ChatInfo chatInfo;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private boolean loadingOlder;
    private boolean noMoreOlder;
    private boolean started;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null || msg == null || !chatInfo.getId().equals(msg.getUserID())) {
                return;
            }
            // A typing notice is dropped here and nothing is shown for it in this stub, unlike
            // TUIChat, which uses such notices to show that the other side is typing.
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && msg.getCustomElem() != null
                    && ChatMessageParser.isTyping(msg.getCustomElem().getData())) {
                return;
            }
            TUIMessageBean bean = ChatMessageParser.parsePresentMessage(msg);
            if (bean != null && adapter != null) {
                adapter.addMessage(bean);
                scrollToNewestMessageForce();
                markRead();
            }
        }
    };

    private final ITUINotification clearListener = (key, subKey, param) -> {
        if (chatInfo != null && param != null && chatInfo.getId().equals(param.get("friendId"))) {
            loadMessages();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (dy < 0 && !view.canScrollVertically(-1)) {
                loadOlderMessages();
            }
        }
    };

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMessageRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /** Loads the newest messages and starts taking in new ones. */
    public void start() {
        if (!started) {
            started = true;
            V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
            TUICore.registerEvent("eventUser", "eventSubKeyC2CClearMessage", clearListener);
        }
        loadMessages();
    }

    public void stop() {
        started = false;
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        TUICore.unRegisterEvent("eventUser", "eventSubKeyC2CClearMessage", clearListener);
    }

    public void loadMessages() {
        if (chatInfo == null || adapter == null) {
            return;
        }
        noMoreOlder = false;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE_SIZE, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        adapter.setMessages(toBeans(messages));
                        noMoreOlder = messages.size() < PAGE_SIZE;
                        scrollToNewestMessageForce();
                        markRead();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        adapter.setMessages(null);
                    }
                });
    }

    private void loadOlderMessages() {
        if (loadingOlder || noMoreOlder || chatInfo == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        V2TIMMessage oldest = adapter.getItem(0).getV2TIMMessage();
        if (oldest == null) {
            return;
        }
        loadingOlder = true;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE_SIZE, oldest,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        loadingOlder = false;
                        noMoreOlder = messages.size() < PAGE_SIZE;
                        adapter.addOlderMessages(toBeans(messages));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        loadingOlder = false;
                    }
                });
    }

    /** SDK messages newest first to beans oldest first. */
    private static List<TUIMessageBean> toBeans(List<V2TIMMessage> messages) {
        List<TUIMessageBean> beans = new ArrayList<>();
        for (V2TIMMessage msg : messages) {
            TUIMessageBean bean = ChatMessageParser.parsePresentMessage(msg);
            if (bean != null) {
                beans.add(bean);
            }
        }
        Collections.reverse(beans);
        return beans;
    }

    private void markRead() {
        if (chatInfo != null) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    }

    /** Sends the message to the other side; it shows at once and its row follows the sending state. */
    public void sendMessage(TUIMessageBean message, IUIKitCallback<TUIMessageBean> callback) {
        if (message == null || message.getV2TIMMessage() == null || chatInfo == null) {
            if (callback != null) {
                callback.onError(MODULE, V2TIMManager.ERR_INVALID_PARAMETERS, "no message or no chat");
            }
            return;
        }
        message.setStatus(TUIMessageBean.MSG_STATUS_SENDING);
        if (adapter != null) {
            adapter.addMessage(message);
            scrollToNewestMessageForce();
        }
        V2TIMManager.getMessageManager().sendMessage(message.getV2TIMMessage(), chatInfo.getId(), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        message.setCommonAttribute(sent);
                        message.setStatus(TUIMessageBean.MSG_STATUS_SEND_SUCCESS);
                        if (adapter != null) {
                            adapter.updateMessage(message);
                        }
                        if (callback != null) {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        message.setStatus(TUIMessageBean.MSG_STATUS_SEND_FAIL);
                        if (adapter != null) {
                            adapter.updateMessage(message);
                        }
                        if (callback != null) {
                            callback.onError(MODULE, code, desc);
                        }
                    }
                });
    }

    public void deleteMessage(TUIMessageBean message) {
        if (message == null || message.getV2TIMMessage() == null) {
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(message.getV2TIMMessage());
        V2TIMManager.getMessageManager().deleteMessages(list, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (adapter != null) {
                    adapter.removeMessage(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public void scrollToNewestMessageForce() {
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
