/*
 * Click handler for the puzzle action. A tap asks the extension to show the puzzle dialog, and the
 * extension first marks this action's red-dot preference as clicked so the dot stops showing.
 */
package ai.chat.suggest;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

public class PuzzleClickListener extends InputMoreActionUnit.OnActionClickListener {
    public final TalriVanChatExtension extension;
    public final ChatView chatView;

    public PuzzleClickListener(TalriVanChatExtension extension, InputMoreActionUnit action, ChatView chatView) {
        action.super();
        this.extension = extension;
        this.chatView = chatView;
    }

    @Override
    public void onClick() {
        extension.showPuzzleDialog(chatView);
    }
}
