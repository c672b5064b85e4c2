package ai.chat.suggest;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

import app.analytics.EventTracker;

/**
 * Talrivan action click handler. It logs the click with the friend id, so the chat id must parse as
 * a long.
 */
public class TalriVanCardClickListener extends InputMoreActionUnit.OnActionClickListener {
    public final TalriVanChatExtension extension;
    public final ChatView chatView;

    public TalriVanCardClickListener(TalriVanChatExtension extension, InputMoreActionUnit action, ChatView chatView) {
        action.super();
        this.extension = extension;
        this.chatView = chatView;
    }

    @Override
    public void onClick() {
        EventTracker.trackPageWithParam(chatView.getActivity(), "talrivan_card_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        extension.requestTalriVanCompare(chatView);
    }
}
