package com.quick.qt.analytics;

import android.content.Context;
import android.util.Log;

import com.quick.qt.commonsdk.QtConfigure;

import java.util.Map;

/**
 * Stand-in for the QuickTracking analytics agent (SDK not served): pages, events, the signed-in
 * profile and global properties are only logged (when QtConfigure logging is on), never sent.
 */
public class QtTrackAgent {

    private static final String TAG = "QtTrackAgent";

    public static void onPageStart(String pageName) {
        log("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        log("onPageEnd " + pageName);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params, String pageName) {
        log("onEventObject " + eventId + " page=" + pageName + " " + params);
    }

    public static void onProfileSignIn(String userId) {
        log("onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    public static void registerGlobalProperties(Context context, Map<String, Object> properties) {
        log("registerGlobalProperties " + properties);
    }

    public static void skipMe(Object page, String pageName) {
        log("skipMe " + page);
    }

    private static void log(String msg) {
        if (QtConfigure.isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
