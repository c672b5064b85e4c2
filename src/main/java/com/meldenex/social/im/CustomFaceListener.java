/*
 * Callbacks for a custom ChatFace being deleted, added or moved to the head.
 */
package com.meldenex.social.im;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

public interface CustomFaceListener {
    void onCustomFaceDeleted(ChatFace face);

    void onCustomFaceAdded(ChatFace face);

    void onCustomFaceMoveToHead(ChatFace face);
}
