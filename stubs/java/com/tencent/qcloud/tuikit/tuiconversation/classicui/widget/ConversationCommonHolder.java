// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.util.DateTimeUtil;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.config.TUIConversationConfig;

import java.util.Date;

/**
 * A one-to-one conversation row: avatar (conversation_icon), name (conversation_title), last
 * message (conversation_last_msg), its time (conversation_time), unread count
 * (conversation_unread) and, when TUIConversationConfig shows user status, an online dot
 * (conversation_user_status). Any of them may be missing from the row's layout. Pinned rows are
 * shaded.
 */
public class ConversationCommonHolder extends ConversationBaseHolder {
    protected final View iconView;
    protected final TextView titleText;
    protected final TextView messageText;
    protected final TextView timeText;
    protected final TextView unreadText;
    protected final View userStatusView;
    protected boolean isForwardMode;
    protected boolean showFoldedStyle;

    public ConversationCommonHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.conversation_icon);
        titleText = itemView.findViewById(R.id.conversation_title);
        messageText = itemView.findViewById(R.id.conversation_last_msg);
        timeText = itemView.findViewById(R.id.conversation_time);
        unreadText = itemView.findViewById(R.id.conversation_unread);
        userStatusView = itemView.findViewById(R.id.conversation_user_status);
    }

    /** Forward mode: the row is for picking a conversation, so no unread count or time. */
    public void setForwardMode(boolean forwardMode) {
        this.isForwardMode = forwardMode;
    }

    public void setShowFoldedStyle(boolean showFoldedStyle) {
        this.showFoldedStyle = showFoldedStyle;
    }

    @Override
    public void layoutViews(ConversationInfo info, int position) {
        if (iconView instanceof ConversationIconView) {
            ((ConversationIconView) iconView).setConversation(info);
        }
        if (titleText != null) {
            titleText.setText(info.getShowName());
        }
        TUIMessageBean last = info.getLastMessageBean();
        if (messageText != null) {
            String text = last == null ? "" : last.onGetDisplayString();
            FaceManager.handlerEmojiText(messageText, text == null ? "" : text, false, (int) messageText.getTextSize());
        }
        V2TIMMessage lastMessage = info.getLastMessage();
        boolean failed = lastMessage != null && lastMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
        setSendFailedText(failed ? itemView.getContext().getString(R.string.conversation_send_failed) : "");
        if (timeText != null) {
            timeText.setText(info.getLastMessageTime() > 0 && !isForwardMode
                    ? DateTimeUtil.getTimeFormatTextWithHourAndMinute(new Date(info.getLastMessageTime() * 1000L)) : "");
        }
        if (unreadText != null) {
            int unread = info.getUnRead();
            unreadText.setVisibility(unread > 0 && !isForwardMode ? View.VISIBLE : View.GONE);
            unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
        if (userStatusView != null) {
            userStatusView.setVisibility(TUIConversationConfig.getInstance().isShowUserStatus() && info.getStatusType() == 1
                    ? View.VISIBLE : View.GONE);
        }
        itemView.setBackgroundColor(info.isTop() && !isForwardMode ? Color.parseColor("#FFF3F3F3") : Color.TRANSPARENT);
    }

    /** The row's last message failed to send: description says so ("" when it did not fail). */
    public void setSendFailedText(String description) {
    }
}
