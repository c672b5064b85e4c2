/*
 * Click handler for the AI chat assistant action. A tap passes the chat view to the extension's
 * showAiChatDialog, which clears this action's red dot and then opens the suggestion dialog.
 */
package ai.chat.suggest;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

public class AiChatClickListener extends InputMoreActionUnit.OnActionClickListener {
    public final TalriVanChatExtension extension;
    public final ChatView chatView;

    public AiChatClickListener(TalriVanChatExtension extension, InputMoreActionUnit action, ChatView chatView) {
        action.super();
        this.extension = extension;
        this.chatView = chatView;
    }

    @Override
    public void onClick() {
        extension.showAiChatDialog(chatView);
    }
}
