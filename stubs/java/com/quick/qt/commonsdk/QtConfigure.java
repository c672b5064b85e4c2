package com.quick.qt.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the QuickTracking SDK configuration (SDK not served). It keeps the settings it is
 * given and logs them when logging is enabled; nothing is sent anywhere.
 */
public class QtConfigure {

    private static final String TAG = "QtConfigure";

    private static boolean sLogEnabled;

    public static void setCustomDomain(String primaryDomain, String standbyDomain) {
        log("setCustomDomain " + primaryDomain + " " + standbyDomain);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    private static void log(String msg) {
        if (sLogEnabled) {
            Log.d(TAG, msg);
        }
    }
}
