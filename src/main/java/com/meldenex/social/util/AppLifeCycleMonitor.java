/*
 * Tracks the app's activities and whether any of them is started, once register() has installed
 * lifecycle callbacks on the application. A count of started activities drives the foreground and
 * background events posted on the EventBus and the foreground start time used for the duration.
 * Weak references to created activities sit in a shared list that is pruned on destroy, on each
 * stop and on count queries. All state is static and shared by every caller.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.SocialApp;

import app.common.AppBackgroundEvent;
import app.common.AppForegroundEvent;
import app.common.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *   @usage       : 监听App的声生命周期变化.
 *                  您可以监听前后台切换等事件
 * </pre>
 */
public final class AppLifeCycleMonitor {
  public static final String TAG = "AppLifeCycleMonitor";
  /**
   * Weak references keep the list from holding destroyed activities alive; entries whose activity
   * was collected are dropped by pruneActivities.
   */
  public final static List<WeakReference<Activity>>
          activities = new ArrayList<>();
  public static int startedCount = 0;
  /**
   * Records whether the most recently stopped activity was stopping for a configuration change, so
   * that the next start is not treated as a return to the foreground.
   */
  public static boolean changingConfigurations = false;

  // 保存前台开始时间
  public static long foregroundStartTime = 0;

  public static List getActivities() {
    // Returns the shared list itself, so changes made by a caller affect the monitor.
    return activities;
  }

  public static int getStartedCount() {
    return startedCount;
  }

  public static boolean isChangingConfigurations() {
    return changingConfigurations;
  }

  public static void setStartedCount(int startedCount) {
    AppLifeCycleMonitor.startedCount = startedCount;
  }

  public static void setChangingConfigurations(boolean changingConfigurations) {
    AppLifeCycleMonitor.changingConfigurations = changingConfigurations;
  }

  // 设置前台开始时间
  public static void setForegroundStartTime(long startTime) {
    AppLifeCycleMonitor.foregroundStartTime = startTime;
  }

  public static void removeActivity(Activity activity) {
    pruneActivities(activity);
  }

  public static int getActivityCount() {
    pruneActivities(null);
    return activities.size();
  }

  // 获取前台时长
  public static long getForegroundDuration() {
    // 只有在前台且开始时间有效时才计算时长
    if (startedCount > 0 && foregroundStartTime > 0) {
      // For a start time of 1,000 ms and a current time of 61,000 ms this gives 60,000 ms.
      return System.currentTimeMillis() - foregroundStartTime;
    }
    return 0;
  }

  public static void register() {
    SocialApp.getInstance().registerActivityLifecycleCallbacks(
            new Application.ActivityLifecycleCallbacks() {

              @Override
              public void onActivityCreated(@NonNull Activity activity,
                                            Bundle savedInstanceState) {
                android.util.Log.d(TAG, activity + " onCreated");
                activities.add(new WeakReference<Activity>(activity));
              }

              @Override
              public void onActivityDestroyed(@NonNull Activity activity) {
                android.util.Log.d(TAG, activity + " onDestroyed");
                removeActivity(activity);
              }

              @Override
              public void onActivityPaused(@NonNull Activity activity) {
                android.util.Log.d(TAG, activity + " onPaused");
              }

              @Override
              public void onActivityResumed(@NonNull Activity activity) {
                android.util.Log.d(TAG, activity + " onResumed");
              }

              @Override
              public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                      @NonNull Bundle outState) {
                android.util.Log.d(TAG, activity + " onSaveInstanceState");
              }

              @Override
              public void onActivityStarted(@NonNull Activity activity) {
                // On rotation, the old activity stops with isChangingConfigurations true, leaving
                // the count at 0 and the flag set, so no background event is posted. The recreated
                // activity then starts with the count at 0 and the flag still set, so no
                // foreground event is posted either, and the count returns to 1.
                if (getStartedCount() == 0 &&
                        !isChangingConfigurations()) {
                  android.util.Log.d(TAG, activity + " onStarted");
                  EventBus.getInstance().post(
                          new AppForegroundEvent());
                  // 记录前台开始时间
                  setForegroundStartTime(System.currentTimeMillis());
                }
                setStartedCount(getStartedCount() + 1);
              }

              @Override
              public void onActivityStopped(@NonNull Activity activity) {
                setStartedCount(getStartedCount() - 1);
                // The flag is rewritten on every stop and read by the following start, so it stays
                // true until another activity stops.
                setChangingConfigurations(activity.isChangingConfigurations());
                if (getStartedCount() == 0 &&
                        !isChangingConfigurations()) {
                  android.util.Log.d(TAG, activity + " onStopped");
                  EventBus.getInstance().post(
                          new AppBackgroundEvent());
                  // 重置前台开始时间
                  setForegroundStartTime(0);
                }
                // Passing null only drops references whose activity has been collected.
                removeActivity(null);
              }
            });

  }

  public static boolean isForeground() {
    return startedCount > 0;
  }

  // 移除已被回收的 Activity 引用，以及指定的 Activity
  public static void pruneActivities(@Nullable Activity forRemove) {
    List<WeakReference<Activity>> nullReferences =
            new ArrayList<>();
    // Matches are gathered first and removed after the loop, because removing from the list while
    // iterating it would throw ConcurrentModificationException.
    for (WeakReference<Activity> activityReference : activities) {
      if (activityReference.get() == null ||
              (forRemove != null && activityReference.get() == forRemove)) {
        nullReferences.add(activityReference);
      }
    }

    activities.removeAll(nullReferences);
  }
}
