// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.setting;

import android.content.Context;

import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

/** Customises a chat view once it knows its chat (ChatView.createChatLayoutSetting makes it). */
public class ChatLayoutSetting {
    protected Context mContext;

    public ChatLayoutSetting(Context context) {
        this.mContext = context;
    }

    /** Adds actions to the chat input's "more" panel; the kit's own actions need nothing here. */
    public void customizeInputMoreExtension(ChatView chatView) {
    }
}
