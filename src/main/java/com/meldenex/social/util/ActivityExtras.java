/*
 * Reads typed extras from an activity's launch intent and falls back to the caller's default when
 * the activity or its intent is null, so callers need no null checks of their own. The int, long
 * and boolean getters pass the default to the Intent's own getter, which also returns it for a
 * missing key. The string and parcelable getters first test hasExtra, so for them the default
 * applies only when the key is absent.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * <pre>
 *   @usage       : 用于更安全的取Activity上携带的参数的工具类
 * </pre>
 */
public final class ActivityExtras {

  /**
   * With no extra under key, Intent.getIntExtra returns defaultValue, e.g. getIntExtra(a, "page",
   * 1) on an intent without "page" gives 1.
   */
  public static int getIntExtra(@Nullable Activity activity, String key,
                                int defaultValue) {
    if (activity == null)
      return defaultValue;
    Intent intent = activity.getIntent();
    if (intent == null)
      return defaultValue;
    return intent.getIntExtra(key, defaultValue);
  }

  public static long getLongExtra(@Nullable Activity activity, String key,
                                  long defaultValue) {
    if (activity == null)
      return defaultValue;
    Intent intent = activity.getIntent();
    if (intent == null)
      return defaultValue;
    return intent.getLongExtra(key, defaultValue);
  }

  public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(
          @Nullable Activity activity, String key, ArrayList<T> defaultValue) {
    if (activity == null) {
      return defaultValue;
    }
    Intent intent = activity.getIntent();
    // Once the key exists the default is no longer used, so an extra stored as null comes back as
    // null rather than defaultValue.
    if (intent != null && intent.hasExtra(key)) {
      return intent.getParcelableArrayListExtra(key);
    }
    return defaultValue;
  }

  public static <T extends Parcelable> T getParcelableExtra(
          @Nullable Activity activity, String key, T defaultValue) {
    if (activity == null) {
      return defaultValue;
    }
    Intent intent = activity.getIntent();
    if (intent == null) {
      return defaultValue;
    }
    return intent.hasExtra(key) ? intent.<T>getParcelableExtra(key) : defaultValue;
  }

  public static <T extends Parcelable> ArrayList<String> getStringArrayListExtra(@Nullable Activity activity, String key, ArrayList<String> defaultValue) {
    if (activity == null) {
      return defaultValue;
    }
    Intent intent = activity.getIntent();
    if (intent != null && intent.hasExtra(key)) {
      return intent.getStringArrayListExtra(key);
    }
    return defaultValue;
  }

  public static String getStringExtra(@Nullable Activity activity,
                                      String key, String defaultValue) {
    if (activity == null)
      return defaultValue;
    Intent intent = activity.getIntent();
    if (intent == null)
      return defaultValue;
    // hasExtra is true for a key mapped to null, so in that case null is returned instead of
    // defaultValue.
    return intent.hasExtra(key) ? intent.getStringExtra(key) : defaultValue;
  }

  public static boolean getBooleanExtra(@Nullable Activity activity,
                                        String key, boolean defaultValue) {
    if (activity == null)
      return defaultValue;
    Intent intent = activity.getIntent();
    if (intent == null)
      return defaultValue;
    return intent.getBooleanExtra(key, defaultValue);
  }
}
