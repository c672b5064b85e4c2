// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore;

import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Event hub: notifyEvent(key, subKey, param) reaches every ITUINotification registered for that key and subKey. */
public class TUICore {
    private static final Map<String, List<ITUINotification>> EVENTS = new HashMap<>();

    private static String eventKey(String key, String subKey) {
        return key + "\u0000" + subKey;
    }

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        if (key == null || subKey == null || notification == null) {
            return;
        }
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(eventKey(key, subKey));
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                EVENTS.put(eventKey(key, subKey), list);
            }
            if (!list.contains(notification)) {
                list.add(notification);
            }
        }
    }

    public static void unRegisterEvent(String key, String subKey, ITUINotification notification) {
        synchronized (EVENTS) {
            List<ITUINotification> list = EVENTS.get(eventKey(key, subKey));
            if (list != null) {
                list.remove(notification);
            }
        }
    }

    public static void notifyEvent(String key, String subKey, Map<String, Object> param) {
        List<ITUINotification> list;
        synchronized (EVENTS) {
            List<ITUINotification> found = EVENTS.get(eventKey(key, subKey));
            list = found == null ? new ArrayList<>() : new ArrayList<>(found);
        }
        for (ITUINotification notification : list) {
            notification.onNotifyEvent(key, subKey, param);
        }
    }
}
