/*
 * Base listener that lets at most one click through per second and hands it to the subclass's
 * onDebouncedClick; onClick is final so the check can't be bypassed.
 */
package com.meldenex.social.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final long CLICK_INTERVAL_MS = 1000L; // 每 1 秒内最多一次
    /**
     * Kept per instance, so one instance attached to several views throttles them together:
     * accepted at t, dropped at t+999, accepted at t+1000.
     */
    public long lastClickTime = 0L;

    @Override
    public final void onClick(View v) {
        final long now = System.currentTimeMillis();        // 当前时间
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {     // 距上次 ≥1s 才放行
            lastClickTime = now;                            // 记录本次点击
            onDebouncedClick(v);                            // 执行真实逻辑
        }
    }
    /** 真正的点击处理，子类实现 */
    public abstract void onDebouncedClick(View v);
}
