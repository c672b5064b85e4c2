/*
 * Reads device and window facts: product name, process name, ANDROID_ID, status and navigation bar
 * heights, and whether a navigation bar or hardware key is present. It also offers helpers that
 * hide the navigation bar or make the status bar transparent. Product name, device id and a
 * positive status bar height are cached in static fields after the first lookup.
 * getNavigationBarHeight returns navigationBarHeight once that field is zero or more, and
 * otherwise recomputes on each call. Bar heights try window insets on Android 10 and later, then
 * the platform dimen resources, then a fixed fallback.
 */
package com.meldenex.social.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import productinfo.ProductInfo;

import java.io.BufferedReader;
import java.io.FileReader;

@SuppressWarnings({"unused", "deprecation"})
public final class SystemInfoUtil {
	private static final String TAG = "SystemUtil";
	
	private static String productName;
	private static String deviceId;
	// -1 means unknown. getStatusBarHeight uses the cached value only when it is positive.
	private static int statusBarHeight = -1;
	// -1 until assigned. It is public, and computeNavigationBarHeight does not store its result
	// here.
	public static int navigationBarHeight = -1;
	// Lower bound for every navigation height this class returns. It stays 0 until a visible
	// navigation bar background view has been measured.
	private static int navBarMinHeight = 0;
	
	public static String getProductName() {
		if (productName == null) {
			String name = ProductInfo.getName(SocialApp.getContext());
			// Falls back to "product" when ProductInfo returns null or an empty name.
			productName = !TextUtils.isEmpty(name) ? name : "product";
		}
		return productName;
	}
	
	public static String getProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		} else {
			try {
				BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/self/cmdline"));
				// trim() also strips the trailing NUL bytes that separate entries in
				// /proc/self/cmdline, because it removes every character up to U+0020 at both
				// ends.
				String processName = bufferedReader.readLine().trim();
				bufferedReader.close();
				return processName;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	@SuppressLint("HardwareIds")
	public static String getDeviceId() {
		if (deviceId != null) {
			return deviceId;
		}
		try {
			deviceId = Settings.Secure.getString(SocialApp.getContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.errorWithCrashLog(TAG, "getDeviceId", e);
		}
		// Covers both a failed lookup and an empty result, so the cached id is never null or empty
		// after the first call.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "UNKNOWN";
		}
		return deviceId;
	}
	

	public static int getNavigationBarHeight(Activity activity) {
		if (navigationBarHeight >= 0) {
			Log.verbose(TAG, "getNavigationBarHeight " + navigationBarHeight);
			return navigationBarHeight;
		} else {
			return computeNavigationBarHeight(activity);
		}
	}
	
	@SuppressLint({"DiscouragedApi", "InternalInsetResource"})
	public static int computeNavigationBarHeight(Activity activity) {
		try{
			View navigationBarView = activity.findViewById(android.R.id.navigationBarBackground);
			// Worked example: a 126 px background view at density 3 gives min(126, 54) = 54. A
			// view that is still 0 px tall leaves the value at 0, so the next call measures again.
			if (navBarMinHeight == 0 && navigationBarView != null && navigationBarView.getVisibility() == View.VISIBLE) {
				navBarMinHeight = Math.min(navigationBarView.getHeight(), ViewUtil.dpToPx(18));
			}
		}catch (Exception e){
			// 忽略，保持 navBarMinHeight 原值
		}
		if (!hasNavigationBar(activity)) {
			return navBarMinHeight;
		}
		// 1 默认完全隐藏所有导航栏的机型(返回 navBarMinHeight)
		if (isNavigationBarHidden(activity)) {
			return navBarMinHeight;
		}
		// 2 Android 10 及以上使用手势区域的底部 insets
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
				if (insets != null) {
					Log.verbose(TAG, "getNavigationBarHeight use insets.bottom");
					// On Android 10 and later, the bottom gesture inset is raised to at least
					// navBarMinHeight. A zero inset falls through to the resource lookup.
					int bottom = insets.getSystemGestureInsets().bottom;
					if (bottom > 0) {
						return Math.max(bottom, navBarMinHeight);
					}
				} else {
					Log.verbose(TAG, "getNavigationBarHeight insets == null");
				}
			} else {
				Log.verbose(TAG, "getNavigationBarHeight <= android 9");
			}
			// 3 通过系统资源获取
			int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				Log.verbose(TAG, "getNavigationBarHeight use status_bar_height");
				int hei = activity.getResources().getDimensionPixelSize(resourceId);
				if (hei > 0) {
					return Math.max(hei, navBarMinHeight);
				}
			} else {
				Log.verbose(TAG, "getNavigationBarHeight not find resourceId");
			}
		} catch (Exception e) {
			Log.errorWithCrashLog(TAG, "getNavigationBarHeight err", e);
		}
		// 4 default
		return Math.max(ViewUtil.dpToPx(44), navBarMinHeight);
	}
	
	@SuppressLint({"InternalInsetResource", "DiscouragedApi"})
	public static int getStatusBarHeight(Activity activity) {
		int h = statusBarHeight;
		if (h > 0) {
			return h;
		}
		try {
			// 1 Android 10 及以上使用手势区域的顶部 insets
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
				if (insets != null) {
					Log.verbose(TAG, "getStatusBarHeight use insets.top");
					// The top gesture inset is stored even when it is 0. Because the cache check
					// needs a value above 0, a 0 is recomputed on the next call.
					return statusBarHeight = insets.getSystemGestureInsets().top;
				} else {
					Log.verbose(TAG, "getStatusBarHeight insets == null");
				}
			} else {
				Log.verbose(TAG, "getStatusBarHeight <= android 9");
			}
			// 2 通过系统资源获取
			int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				Log.verbose(TAG, "getStatusBarHeight use status_bar_height");
				return statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
			} else {
				Log.verbose(TAG, "getStatusBarHeight not find resourceId");
			}
		} catch (Exception e) {
			Log.errorWithCrashLog(TAG, "getStatusBarHeight err", e);
		}
		// Not cached, so a later call tries the insets and resources again.
		return -1;
	}
	
	public static boolean hasHardwareMenuKey() {
		boolean hasMenuKey = false;
		try {
			// True when either a permanent menu key or a back key is reported. Any exception
			// leaves it false.
			hasMenuKey = ViewConfiguration.get(SocialApp.getContext()).hasPermanentMenuKey()
					|| KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		} catch (Exception ignore) {
		}
		return hasMenuKey;
	}
	
	public static boolean hasNavigationBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (insets != null) {
				// On Android 10 and later, a tappable bottom inset means on-screen navigation
				// buttons are present.
				return insets.getTappableElementInsets().bottom > 0;
			}
		}
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point realSize = new Point();
		display.getRealSize(realSize);
		Point size = new Point();
		display.getSize(size);
		// Compares the full display height with the app's usable height. Real 2400 against usable
		// 2280 means a 120 px bar takes up the difference.
		return realSize.y > size.y;
	}
	
	public static boolean isNavigationBarHidden(Context context) {
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();
		
		Point realDisplaySize = new Point();
		Point displaySize = new Point();
		d.getRealSize(realDisplaySize);
		d.getSize(displaySize);
		
		// On Android 10 and later this size test can disagree with hasNavigationBar, which relies
		// on insets there.
		return realDisplaySize.y == displaySize.y;
	}
	
	// 全面屏隐藏底部三个按钮
	public static void hideNavigationBar(@NonNull Activity activity) {
		// Devices that report a hardware key are left unchanged.
		if (SystemInfoUtil.hasHardwareMenuKey()) {
			return;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				//Android 11
				WindowInsetsController insetsController = activity.getWindow().getInsetsController();
				if (insetsController != null) {
					// On Android 11 and later, only the navigation bar is hidden, and a swipe
					// shows it briefly. Older releases below also hide the status bar through
					// SYSTEM_UI_FLAG_FULLSCREEN.
					insetsController.hide(
							WindowInsets.Type.navigationBars());
					insetsController.setSystemBarsBehavior(
							WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
				}
				
			} else {
				//Android 11 以下
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				);
			}
		} catch (Exception e) {
			Log.errorWithCrashLog(TAG, "hideNavigationBar err", e);
		}
	}
	
	public static void setTransparentStatusBar(Activity activity, int backgroundResIdForStatusBar) {
		Window window = activity.getWindow();
		// The window must draw system bar backgrounds for setStatusBarColor to apply. Color 0 is
		// fully transparent, so the given window background shows through the status bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(0);
		window.setBackgroundDrawableResource(backgroundResIdForStatusBar);
	}
	
	
}
