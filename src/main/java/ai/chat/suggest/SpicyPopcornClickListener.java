package ai.chat.suggest;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

import app.analytics.EventTracker;

public class SpicyPopcornClickListener extends InputMoreActionUnit.OnActionClickListener {
    public final TalriVanChatExtension extension;
    public final ChatView chatView;

    public SpicyPopcornClickListener(TalriVanChatExtension extension, InputMoreActionUnit action, ChatView chatView) {
        action.super();
        this.extension = extension;
        this.chatView = chatView;
    }

    @Override
    public void onClick() {
        // The chat id must parse as a long, or Long.parseLong throws before the tracking call and
        // before the request.
        EventTracker.trackPageWithParam(chatView.getActivity(), "topic_spicy_popcorn_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        extension.requestTopicPopcorn(chatView, true);
    }
}
