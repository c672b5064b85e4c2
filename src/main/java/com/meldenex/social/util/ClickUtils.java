/*
 * Wraps click listeners so that taps arriving too soon after the previous accepted tap are
 * dropped. Every public setter funnels into setClickListenerWithInterval, which installs a fresh
 * anonymous listener on each view. That listener keeps its own last-accepted time, so throttling
 * is per view and is never shared between views, even in a batch bind. The five alias setters and
 * setClickListenerForAll all use the one-second default.
 */
package com.meldenex.social.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class ClickUtils {
    public static final long DEFAULT_INTERVAL_MS = 1000L; // 默认 1 秒


    public static void setDebouncedClickListener(@Nullable View v, @NonNull View.OnClickListener l) {
        setClickListenerWithInterval(v, l, DEFAULT_INTERVAL_MS);
    }

    public static void setClickListener(@Nullable View v, @NonNull View.OnClickListener l) {
        setDebouncedClickListener(v, l);
    }

    public static void setOnClickListener(@Nullable View v, @NonNull View.OnClickListener l) {
        setDebouncedClickListener(v, l);
    }

    public static void setOnClick(@Nullable View v, @NonNull View.OnClickListener l) {
        setDebouncedClickListener(v, l);
    }

    public static void setOnSafeClick(@Nullable View v, @NonNull View.OnClickListener l) {
        setDebouncedClickListener(v, l);
    }

    public static void setSafeClickListener(@Nullable View v, @NonNull View.OnClickListener l) {
        setDebouncedClickListener(v, l);
    }

    public static void setClickListenerWithInterval(@Nullable View v,
                                                    @NonNull View.OnClickListener l,
                                                    long minIntervalMs) {
        // A null view is ignored, so callers can pass optional views without checking them first.
        if (v == null) return;
        v.setOnClickListener(new View.OnClickListener() {
            // Starts at zero, so the first tap always passes because the current clock is far past
            // zero.
            public long lastClickTime = 0L;
            @Override public void onClick(View view) {
                final long now = System.currentTimeMillis();
                // Non-positive intervals fall back to the default and accept a gap of exactly 1000
                // ms. Positive intervals need strictly more: with 500 ms, a tap 500 ms after the
                // last accepted one is dropped and a tap at 501 ms passes.
                if ((minIntervalMs <= 0 && now - lastClickTime >= DEFAULT_INTERVAL_MS)
                        || (minIntervalMs > 0 && now - lastClickTime > minIntervalMs)) {
                    // Only accepted taps move the timestamp, so dropped taps don't extend the
                    // wait.
                    lastClickTime = now;
                    l.onClick(view);
                }
            }
        });
    }

    // 方便批量绑定
    public static void setClickListenerForAll(@Nullable java.util.List<View> views,
                                              @NonNull View.OnClickListener l) {
        if (views == null) return;
        for (View v : views) {
            // Null entries in the list are skipped by the null check in the setter.
            setDebouncedClickListener(v, l);
        }
    }
}
