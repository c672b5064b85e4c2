/*
 * Adapts item-list callbacks for chat faces to the social chat view. A tap is passed, with its
 * view, position and face, to SocialChatView's static face handler, and a long press returns the
 * shared default long-click result.
 */
package ai.chat.suggest;

import android.view.View;

import com.meldenex.social.ui.im.chat.SocialChatView;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * 表情点击事件
 */
public final class ChatFaceClickListener implements ItemListener<ChatFace> {
    public final SocialChatView chatView;

    public ChatFaceClickListener(SocialChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onItemClick(View view, int position, ChatFace item) {
        SocialChatView.onFaceGroupClickedStatic(chatView, view, position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, ChatFace item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
