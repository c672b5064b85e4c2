/*
 * Runs work on the main thread, either at once, through a shared main-looper handler, or when the
 * main message queue goes idle. Idle work is wrapped so exceptions are swallowed and the wrapper
 * returns false, which makes the queue drop the idle handler after one run. postOnIdle and
 * postWhenIdle behave the same.
 */
package com.meldenex.social.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public final class MainThreadPoster {
    /**
     * Bound to the main looper at class load, so it can be used from any thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == getMainHandler().getLooper().getThread();
    }


	public static boolean runSafelyOnIdle(Runnable r) {
	    try {
	        r.run();
	    } catch (Throwable t) {

	    }
	    return false; // 只执行一次，不需要重复
	}
	public static boolean runSafelyWhenIdle(Runnable r) {
	    try {
	        r.run();
	    } catch (Throwable t) {
	        // 忽略异常，避免崩溃
	    }
	    return false; // 只执行一次
	}
	public static void postWhenIdle(Runnable r) {
	    Looper.getMainLooper().getQueue().addIdleHandler(() -> runSafelyWhenIdle(r));
	}
    public static void runOnMainThread(@NonNull Runnable r) {
        if (isMainThread()) {
            // Already on the main thread: runs synchronously before returning instead of queuing
            // behind pending messages.
            r.run();
        } else {
            MAIN_HANDLER.post(r);
        }
    }

    public static void postOnIdle(@NonNull Runnable r) {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> runSafelyOnIdle(r));
    }

    public static void postDelayedWhenIdle(@NonNull Runnable r, int delay) {
        // Two stages: waits delay ms, then registers the idle handler, so the task runs at the
        // first idle moment after the delay.
        MAIN_HANDLER.postDelayed(() -> postWhenIdle(r), delay);
    }
}
