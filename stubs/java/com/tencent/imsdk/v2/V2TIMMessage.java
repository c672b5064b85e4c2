// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.io.Serializable;

/**
 * A one-to-one (C2C) message (Serializable, as the project passes it in Intents; a deserialized
 * copy is a separate object). Created by V2TIMMessageManager.createXxxMessage; sender, peer,
 * time and status are filled in when it is sent or received. getUserID() is the other side of the
 * conversation (the receiver of a sent message, the sender of a received one).
 */
public class V2TIMMessage implements Serializable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final V2TIMImageElem imageElem;

    String msgID;
    String sender;
    String userID;
    String nickName;
    String faceUrl;
    long timestamp;
    long seq;
    boolean self;
    boolean read;
    int status;
    private String cloudCustomData;
    private String localCustomData;
    private boolean excludedFromUnreadCount;
    private boolean excludedFromLastMessage;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMCustomElem customElem, V2TIMImageElem imageElem) {
        this.textElem = textElem;
        this.customElem = customElem;
        this.imageElem = imageElem;
        if (textElem != null) {
            elemType = V2TIM_ELEM_TYPE_TEXT;
        } else if (customElem != null) {
            elemType = V2TIM_ELEM_TYPE_CUSTOM;
        } else if (imageElem != null) {
            elemType = V2TIM_ELEM_TYPE_IMAGE;
        } else {
            elemType = V2TIM_ELEM_TYPE_NONE;
        }
    }

    /** Null until the message is sent or received. */
    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The other side of the C2C conversation. */
    public String getUserID() {
        return userID;
    }

    /** Always null: this stand-in has no groups. */
    public String getGroupID() {
        return null;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Seconds since the epoch; 0 until sent or received. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Local order of the message, increasing with every stored message. */
    public long getSeq() {
        return seq;
    }

    public boolean isSelf() {
        return self;
    }

    /** Whether the logged-in user has read the message (own messages are always read). */
    public boolean isRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    /** Extra data that travels with the message to the other side. */
    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        this.cloudCustomData = data;
    }

    /** Extra data kept on this device only. */
    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String data) {
        this.localCustomData = data;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    /** When set before the message is applied, it does not raise the conversation's unread count. */
    public void setExcludedFromUnreadCount(boolean excluded) {
        this.excludedFromUnreadCount = excluded;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    /** When set before the message is applied, it does not become the conversation's last message. */
    public void setExcludedFromLastMessage(boolean excluded) {
        this.excludedFromLastMessage = excluded;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", sender=" + sender + ", userID=" + userID
                + ", elemType=" + elemType + ", status=" + status + ", timestamp=" + timestamp + "}";
    }
}
