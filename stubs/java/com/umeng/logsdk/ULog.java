package com.umeng.logsdk;

import android.util.Log;

/**
 * Stand-in for the Umeng ULog remote log SDK (not served): every entry goes to logcat only.
 */
public class ULog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
