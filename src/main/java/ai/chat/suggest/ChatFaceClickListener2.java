/*
 * Forwards a tap on a chat face item to SocialChatView's static handler, together with the chat
 * view given at construction. Long taps fall back to the shared default helper.
 */
package ai.chat.suggest;

import android.view.View;

import com.meldenex.social.ui.im.chat.SocialChatView;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class ChatFaceClickListener2 implements ItemListener {
    public final SocialChatView chatView;

    public ChatFaceClickListener2(SocialChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        // The data is cast to ChatFace, so the adapter using this listener must supply ChatFace
        // items; any other type throws ClassCastException.
        SocialChatView.onFaceItemClickedStatic(this.chatView, view, position, ((ChatFace)data));
    }
}
