/*
 * Hands a chat view to the attachChatView hook of the provider held by SocialChatConfig.
 */
package com.meldenex.social.im;

import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

public final class ChatViewHelper {
    public static void bindChatView(ChatView chatView) {
        SocialChatConfig.getProvider().attachChatView(chatView);
    }
}
