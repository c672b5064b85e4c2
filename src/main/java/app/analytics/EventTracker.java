/*
 * Turns analytics calls into one shape for the tracking agent. Every track method ends in
 * trackEventWithParams, which hands the application instance, event id, parameter map and page
 * name to QtTrackAgent.onEventObject. The page variants derive the name from an Activity, and the
 * varargs variants build the map with toMap. submitEvent instead queues an id/value pair to the
 * server.
 */
package app.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.EventLogRequest;
import com.quick.qt.analytics.QtTrackAgent;
import com.quick.qt.analytics.autotrack.PageAutoTracker;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker {

    // Pairs up key/value arguments; non-String keys and a trailing odd element are skipped
    public static Map<String, Object> toMap(Object... params) {
        // Keys sit at even indexes and values right after them. For ("a", 1, 2, 3, "b") the result
        // is {a=1}: 2 is not a String, so its pair is dropped, and "b" has no value. Null keys
        // fail instanceof, and a repeated key keeps its last value.
        Map<String, Object> paramsMap = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            if ((i + 1) >= params.length) {
                break;
            }
            if (params[i] instanceof String) {
                paramsMap.put((String) params[i], params[i + 1]);
            }
        }
        return paramsMap;
    }

    public static void trackPage(Activity activity, String eventId) {
        // The null key makes TextUtils.isEmpty true downstream, so the event carries an empty map.
        trackPageWithParam(activity, eventId, null, null);
    }

    public static void trackPageWithParam(Activity activity, String eventId, String paramKey, Object paramValue) {
        Map<String, Object> params = new HashMap<>();
        if (!android.text.TextUtils.isEmpty(paramKey)) {
            params.put(paramKey, paramValue);
        }
        trackPageWithParams(activity, eventId, params);
    }

    public static void trackPageWithParams(Activity activity, String eventId, Map<String, Object> params) {
        // Stays empty for a null activity. Otherwise a PageAutoTracker names itself and any other
        // Activity uses its class's simple name.
        String activityName = "";
        if (activity != null) {
            if (activity instanceof PageAutoTracker) {
                activityName = ((PageAutoTracker) activity).getPageName();
            } else {
                activityName = activity.getClass().getSimpleName();
            }
        }
        trackEventWithParams(activityName, eventId, params);
    }

    public static void trackEventWithParam(String pageName, String eventId, String paramKey, Object paramValue) {
        Map<String, Object> params = new HashMap<>();
        // Unlike trackPageWithParam, there is no emptiness check here, so a null key is stored,
        // which HashMap allows.
        params.put(paramKey, paramValue);
        trackEventWithParams(pageName, eventId, params);
    }

    public static void trackEventWithParams(String pageName, String eventId, Map<String, Object> params) {
        QtTrackAgent.onEventObject(SocialApp.getInstance(), eventId, params, pageName);
    }

    public static void trackPageWithVarargs(Activity activity, String eventId, Object... params) {
        trackPageWithParams(activity, eventId, toMap(params));
    }

    public static void trackEventWithVarargs(String pageName, String eventId, Object... params) {
        trackEventWithParams(pageName, eventId, toMap(params));
    }

    public static void submitEvent(String eventId, String eventValue) {

        ApiClient.getPhotoService().uploadEvent(new EventLogRequest(eventId, eventValue))
                .enqueue(new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse response) {

                    }
                });
    }
}
