/*
 * Static helpers that hide, show or toggle the soft keyboard through InputMethodManager, and guess
 * from the window's visible frame whether the keyboard is open. Each helper looks up the service
 * from the Context or Activity it is given.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 提供常见的输入法相关工具方法。
 */
public class KeyboardUtil {
	
	public static int defaultHeight = ViewUtil.dpToPx(465);
	public static int keyboardHeight;
	
	// 隐藏输入法
	public static void hideKeyboard(@Nullable Activity activity) {
		if (activity == null) {
			return;
		}
		
		// 获取 InputMethodManager 服务
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever view in the
		// window holds focus.
		if (inputMethodManager != null) {
			// 获取当前窗口的 View（通常是 DecorView）
			View view = activity.getWindow().getDecorView();
			
			// 获取参数：View 的 WindowToken
			IBinder windowToken = view.getWindowToken();
			
			// 隐藏输入法（传入 0 或 InputMethodManager.HIDE_NOT_ALWAYS 作为隐藏标志）
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}
	
	public static void hideKeyboardForView(@NonNull Context context, @NonNull View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void clearFocusAndHide(@NonNull Context context, @NonNull View editText) {
		// Focus is cleared before hiding, so the field does not keep the cursor after the keyboard
		// closes.
		editText.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public static boolean isKeyboardShowing(@NonNull View parent) {
		Rect rect = new Rect();
		parent.getWindowVisibleDisplayFrame(rect);
		
		// 视图高度与可见区域底部的差值
		int heightDiff = parent.getHeight() - rect.bottom;
		
		// 如果差值大于视图高度的 15%，说明键盘打开了
		return heightDiff > parent.getHeight() * 0.15;
	}
	
	public static void showKeyboard(@NonNull Context context, @NonNull EditText editText) {
		// Focus comes first because showSoftInput acts on the view that currently holds input
		// focus.
		editText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	public static void toggleKeyboard(@NonNull Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard if hidden and hides it if shown, without needing a view.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
	
	
	
	
}
