/*
 * A conversation-list row holder whose binding does nothing, so the row shows only its inflated
 * layout and ignores the conversation and position it is given.
 */
package app.conversation;

import android.view.View;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationBaseHolder;

public class ConversationPlaceholderHolder extends ConversationBaseHolder {
    public ConversationPlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(ConversationInfo conversationInfo, int position) {
        // Placeholder row: nothing to bind
    }
}
