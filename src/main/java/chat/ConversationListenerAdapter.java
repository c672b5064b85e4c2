/*
 * Implements every conversation event callback as a no-op, so a subclass overrides only the events
 * it cares about and inherits empty handling for the rest. Query methods return neutral answers:
 * zero unread messages, and no conversation reported as pinned to the top. Commands such as
 * delete, clear or set top do nothing, and their callbacks are never invoked. Because every method
 * is empty, an instance can be registered as a listener without any change in behavior until a
 * subclass adds code.
 */
package chat;

import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;

import java.util.List;

/**
 * 会话事件监听器的空实现。
 */
public class ConversationListenerAdapter implements ConversationEventListener {

    @Override
    public void deleteConversation(String conversationID, boolean clearMessage) {

    }

    @Override
    public long getUnreadTotal() {
        // Zero unread count unless a subclass supplies a real total.
        return 0;
    }

    @Override
    public boolean isTopConversation(String conversationID) {
        // Reports no conversation as top, whatever the ID.
        return false;
    }

    @Override
    public void onMessageSendForHideConversation(String conversationID) {

    }

    @Override
    public void onNewConversation(List<ConversationInfo> conversationList) {

    }

    @Override
    public void onConversationChanged(List<ConversationInfo> conversationList) {

    }

    @Override
    public void onConversationDeleted(List<String> conversationList) {

    }

    @Override
    public void clearConversationMessage(String conversationID, boolean clearMessage) {

    }

    @Override
    public void updateTotalUnreadMessageCount(long totalUnreadCount) {

    }

    @Override
    public void onConversationLastMessageBeanChanged(String conversationID, TUIMessageBean messageBean) {

    }

    @Override
    public void refreshUserStatusFragmentUI() {

    }

    @Override
    public void onSyncServerFinish() {

    }

    /**
     * The callback is never called, so a caller waiting on it never gets a result from this base
     * class.
     */
    @Override
    public void setConversationTop(String conversationID, boolean isTop, IUIKitCallback<Void> callBack) {

    }

    @Override
    public void onUserStatusChanged(List<V2TIMUserStatus> statusList) {

    }

    @Override
    public void clearFoldMarkAndDeleteConversation(String conversationID) {

    }

    @Override
    public void onReceiveMessage(String conversationID, boolean atMe) {

    }

    @Override
    public void onFriendRemarkChanged(String identifier, String remark) {

    }
}
