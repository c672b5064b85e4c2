/*
 * Static helpers, one per CustomFaceListener event, each taking the listener and the ChatFace that
 * the event concerns.
 */
package com.meldenex.social.im;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;

public final class CustomFaceNotifier {
    public static void notifyFaceAdded(CustomFaceListener listener, ChatFace face) {
    }

    public static void notifyFaceDeleted(CustomFaceListener listener, ChatFace face) {
    }

    public static void notifyFaceMoveToHead(CustomFaceListener listener, ChatFace face) {
    }
}
