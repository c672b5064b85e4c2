// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

/** The chat a chat page shows: the other user's id (C2C) and name, and whether it is pinned. */
public class ChatInfo implements Serializable {
    public static final int TYPE_C2C = 1;

    private String id;
    private String chatName;
    private int type = TYPE_C2C;
    private boolean topChat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTopChat() {
        return topChat;
    }

    public void setTopChat(boolean topChat) {
        this.topChat = topChat;
    }
}
