/*
 * Routes taps on chat tip items to SocialChatView's static tips handler, along with the held chat
 * view, the tapped view and its position. A long press returns whatever ItemListenerHelper's
 * default long-click gives.
 */
package ai.chat.suggest;

import android.view.View;

import com.meldenex.social.net.model.response.ChatTipsItem;
import com.meldenex.social.ui.im.chat.SocialChatView;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * tips item 点击事件
 */
public final class ChatTipsClickListener implements ItemListener<ChatTipsItem> {
    public final SocialChatView chatView;

    public ChatTipsClickListener(SocialChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onItemClick(View view, int position, ChatTipsItem item) {
        SocialChatView.onTipsItemClickedStatic(chatView, view, position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, ChatTipsItem item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
