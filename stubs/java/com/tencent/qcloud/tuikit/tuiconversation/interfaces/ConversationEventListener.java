// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.interfaces;

import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.List;

/** What the conversation list is told about and asked by the rest of the kit. */
public interface ConversationEventListener {
    void deleteConversation(String conversationID, boolean clearMessage);

    long getUnreadTotal();

    boolean isTopConversation(String conversationID);

    void onMessageSendForHideConversation(String conversationID);

    void onNewConversation(List<ConversationInfo> conversationList);

    void onConversationChanged(List<ConversationInfo> conversationList);

    void onConversationDeleted(List<String> conversationList);

    void clearConversationMessage(String conversationID, boolean clearMessage);

    void updateTotalUnreadMessageCount(long totalUnreadCount);

    void onConversationLastMessageBeanChanged(String conversationID, TUIMessageBean messageBean);

    void refreshUserStatusFragmentUI();

    void onSyncServerFinish();

    void setConversationTop(String conversationID, boolean isTop, IUIKitCallback<Void> callBack);

    void onUserStatusChanged(List<V2TIMUserStatus> statusList);

    void clearFoldMarkAndDeleteConversation(String conversationID);

    void onReceiveMessage(String conversationID, boolean atMe);

    void onFriendRemarkChanged(String identifier, String remark);
}
