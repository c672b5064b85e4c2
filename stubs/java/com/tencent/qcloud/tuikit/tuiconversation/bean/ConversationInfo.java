// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the conversation list: a one-to-one conversation (type TYPE_COMMON) or a row the
 * list makes itself, told apart by type.
 */
public class ConversationInfo implements Serializable {
    public static final int TYPE_COMMON = 1;

    /** Conversations folded into this row (a row that stands for several). */
    public List<ConversationInfo> mOldMessageList;

    private int type = TYPE_COMMON;
    private String conversationId;
    private String id;
    private String title;
    private List<Object> iconUrlList = new ArrayList<>();
    private int unRead;
    private boolean top;
    private long lastMessageTime;
    private long orderKey;
    private int statusType;
    private List<Long> markList = new ArrayList<>();
    private transient V2TIMMessage lastMessage;
    private transient TUIMessageBean lastMessageBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /** The other user's id. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The name shown: the title, else the id. */
    public String getShowName() {
        return title == null || title.isEmpty() ? id : title;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** Time of the last message, seconds (0: none). */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public long getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(long orderKey) {
        this.orderKey = orderKey;
    }

    /** The other user's online status (1: online). */
    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public List<Long> getMarkList() {
        return markList;
    }

    public void setMarkList(List<Long> markList) {
        this.markList = markList;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public TUIMessageBean getLastMessageBean() {
        return lastMessageBean;
    }

    public void setLastMessageBean(TUIMessageBean lastMessageBean) {
        this.lastMessageBean = lastMessageBean;
    }
}
