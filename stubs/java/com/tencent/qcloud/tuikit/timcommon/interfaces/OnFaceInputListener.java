// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.interfaces;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

/** Told when the user picks a face (sticker) or an emoji in a face panel; true = handled. */
public interface OnFaceInputListener {
    boolean onFaceClicked(ChatFace face);

    default boolean onEmojiClicked(String emojiKey) {
        return false;
    }
}
