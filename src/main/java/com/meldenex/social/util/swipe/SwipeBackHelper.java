/*
 * Lets an Activity close with a horizontal swipe by inserting a SwipeLayout between the window's
 * decor view and its content, and by wiring the layout's swipe callback to onBackPressed.
 * swipeLayout stays null until attach runs. If the decor view has no child yet, the layout is
 * added empty and wraps nothing.
 */
package com.meldenex.social.util.swipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;

public class SwipeBackHelper {
	
	public static final String TAG = "ActivitySwipeBack";
	public SwipeLayout swipeLayout;

	/**
	 * 侧滑手势触发 Activity 返回
	 * 
	 */
	public static void onSwipeBack(Activity activity, float downY, float currentY) {
		// The vertical positions from the gesture are not used; any completed swipe simply goes
		// back.
		activity.onBackPressed();
	}

	public SwipeLayout getSwipeLayout() {
		return swipeLayout;
	}

	@SuppressLint("InflateParams")
	public void attach(Activity activity) {
		try {
			swipeLayout =
					(SwipeLayout)
							LayoutInflater.from(activity)
							.inflate(R.layout.swipe_back_layout, null);
			swipeLayout.setOnSwipedListener(
					(downY, currentY) ->
							SwipeBackHelper.onSwipeBack(activity, downY, currentY));
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			if (decorView.getChildCount() > 0) {
				// The old child is detached before being added to the swipe layout, because a view
				// that has a parent can't be added to another one.
				ViewGroup oldChild = (ViewGroup) decorView.getChildAt(0);
				decorView.removeView(oldChild);
				swipeLayout.addView(oldChild);
			}
			decorView.addView(swipeLayout);
		} catch (Exception e) {
			Log.f(TAG, "set swipe back err", e);
		}
	}
	
}
