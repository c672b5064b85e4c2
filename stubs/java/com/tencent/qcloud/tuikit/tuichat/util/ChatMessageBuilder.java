// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;

import java.nio.charset.StandardCharsets;

/** Makes the bean of a message to send (the SDK message inside is made by the IM SDK). */
public class ChatMessageBuilder {
    public static TUIMessageBean buildTextMessage(String text) {
        return ChatMessageParser.parsePresentMessage(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static ImageMessageBean buildImageMessage(String imagePath) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(imagePath);
        return (ImageMessageBean) ChatMessageParser.parsePresentMessage(message);
    }

    /** data: the JSON content (with its "businessID"); description: the text shown for it; extension: extra bytes. */
    public static TUIMessageBean buildCustomMessage(String data, String description, byte[] extension) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8), description,
                extension == null ? null : new String(extension, StandardCharsets.UTF_8));
        return ChatMessageParser.parsePresentMessage(message);
    }
}
