/*
 * Click handler for the album-exchange action. A tap only binds the current chat view through
 * ChatViewHelper; unlike the sibling listeners, it never calls back into the extension it holds.
 */
package ai.chat.suggest;

import com.meldenex.social.im.ChatViewHelper;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

public class AlbumExchangeClickListener extends InputMoreActionUnit.OnActionClickListener {
    public final TalriVanChatExtension extension;
    public final ChatView chatView;

    public AlbumExchangeClickListener(TalriVanChatExtension extension, InputMoreActionUnit action, ChatView chatView) {
        action.super();
        this.extension = extension;
        this.chatView = chatView;
    }

    @Override
    public void onClick() {
        ChatViewHelper.bindChatView(chatView);
    }
}
