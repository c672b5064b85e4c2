// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

/**
 * Incoming message events. onRecvNewMessage runs before the message is applied to its
 * conversation, so a listener may still set the message's excluded-from-unread/last-message flags.
 */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
