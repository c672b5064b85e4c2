// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

/**
 * A message as the chat UI shows it. The kit creates the bean for a V2TIMMessage, calls
 * setCommonAttribute (sender, time, status) and then onProcessMessage, where a subclass reads its
 * content. onGetDisplayString is the one-line text shown for it (conversation list, quotes).
 */
public abstract class TUIMessageBean implements Serializable {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    /** The SDK message is not serialisable; a bean passed through an Intent keeps only its fields. */
    private transient V2TIMMessage v2TIMMessage;
    private String id;
    private String sender;
    private String userId;
    private String nickName;
    private String faceUrl;
    private int status;
    private boolean self;
    private String extra;

    public void setCommonAttribute(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
        if (v2TIMMessage == null) {
            return;
        }
        id = v2TIMMessage.getMsgID();
        sender = v2TIMMessage.getSender();
        userId = v2TIMMessage.getUserID();
        nickName = v2TIMMessage.getNickName();
        faceUrl = v2TIMMessage.getFaceUrl();
        // A message not sent or received yet is one the user is composing.
        self = v2TIMMessage.isSelf() || sender == null;
        if (sender == null) {
            sender = V2TIMManager.getInstance().getLoginUser();
        }
        status = v2TIMMessage.getStatus();
    }

    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
    }

    public String onGetDisplayString() {
        return extra;
    }

    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    /** The other side of the one-to-one chat. */
    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The nick name, or the sender id when there is none. */
    public String getUserDisplayName() {
        return nickName == null || nickName.isEmpty() ? sender : nickName;
    }

    public boolean isSelf() {
        return self;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
