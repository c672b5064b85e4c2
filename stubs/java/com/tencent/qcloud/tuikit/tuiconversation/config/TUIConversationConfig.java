// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.config;

public class TUIConversationConfig {
    private static final TUIConversationConfig INSTANCE = new TUIConversationConfig();

    private boolean showUserStatus;

    public static TUIConversationConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the list shows which users are online (and asks the IM SDK for it). */
    public void setShowUserStatus(boolean show) {
        this.showUserStatus = show;
    }

    public boolean isShowUserStatus() {
        return showUserStatus;
    }
}
