package com.bytedance.ads.convert;

/**
 * Stand-in for the ByteDance ad-conversion click-id receiver (SDK not served). The method keeps the
 * short name {@code a} under which the project calls it.
 */
public interface IClickIdReceiver {

    /** Where a click id came from. */
    enum ClickIdFrom {
        StickyBroadcast
    }

    /** Receives one click id. */
    void a(ClickIdFrom from, String clickId);
}
