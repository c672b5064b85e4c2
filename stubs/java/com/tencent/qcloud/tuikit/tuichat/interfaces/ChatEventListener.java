// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

/** Told about touches in the chat; return true when the event is handled (the kit then does nothing more). */
public interface ChatEventListener {
    default boolean onMessageClicked(View view, TUIMessageBean messageBean) {
        return false;
    }

    default boolean onMessageLongClicked(View view, TUIMessageBean messageBean) {
        return false;
    }

    default boolean onUserIconClicked(View view, TUIMessageBean messageBean) {
        return false;
    }

    default boolean onUserIconLongClicked(View view, TUIMessageBean messageBean) {
        return false;
    }

    /** A touch on the message list (messageBean may be null). */
    default boolean onMessageLayoutTouched(View view, TUIMessageBean messageBean) {
        return false;
    }
}
