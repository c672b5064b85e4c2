/*
 * Detects the soft keyboard opening and closing for an activity by two routes that share the
 * keyboardVisible flag. One route reads window insets delivered to a tiny popup's content view.
 * The other is a global layout listener on the decor view that compares the visible frame with the
 * root height. start() switches the window to resize for input, creates the popup and defers
 * attaching the listeners, and the constructor registers for lifecycle events so the popup is
 * dismissed in onDestroy. Each change reaches onKeyboardStateChanged once, whichever route sees it
 * first.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.base2.BaseActivity;

public class KeyboardStateListener implements DefaultLifecycleObserver {
    public final Activity activity;
    public PopupWindow popupWindow;
    public static final String TAG = "KeyboardStateListener";
    public boolean keyboardVisible = false;
    public int keyboardHeight = 0;

    public KeyboardStateListener(BaseActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    // 获取输入法（IME）的高度
    public final int imeHeight(WindowInsetsCompat insets) {
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            return insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        }
        return 0;
    }

    // 处理窗口插入变化，监听输入法（IME）的显示和隐藏
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        // Reports only a change against the shared flag, so when the layout route later sees the
        // same state it stays silent.
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            onKeyboardStateChanged(visible, imeHeight(insets));
        }
        return insets;
    }

    // 通过全局布局监听器，监听键盘的变化，计算键盘的高度变化，推测键盘是否显示。
    public final void onGlobalLayout(View v) {
        // Asks the popup root to re-dispatch insets, so the insets route is refreshed on every
        // layout pass as well.
        v.requestApplyInsets();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = screenHeight - rect.bottom;
        // The keyboard counts as shown when more than 15% of the root height is hidden. For
        // example, a root of 2000 px with a visible bottom of 1200 gives 800 > 300 and counts as
        // shown, while a bottom of 1900 gives 100 and counts as hidden.
        if (keyboardHeight > screenHeight * 0.15) {
            if (!keyboardVisible) {
                keyboardVisible = true;
                onKeyboardStateChanged(true, keyboardHeight);
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false;
                onKeyboardStateChanged(false, 0);
            }
        }
    }

    /**
     * Must run after start() has created popupWindow. Showing the popup needs the activity window
     * to be attached, which is why start() posts this call; any exception while attaching is
     * caught and printed.
     */
    public final void attachKeyboardListeners() {
        // 尝试显示弹出窗口并添加监听器
        try {
            // 将弹出窗口显示在活动窗口上
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            // 获取弹出窗口的根视图
            View root = popupWindow.getContentView();
            // 添加监听器以处理窗口插入变化
            ViewCompat.setOnApplyWindowInsetsListener(root, this::onApplyWindowInsets);
            // 添加监听器以处理全局布局变化
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout(root));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onKeyboardStateChanged(boolean visible, int height) {
        if (visible) {
            Log.verbose(TAG, "键盘弹起, height: " + height);
        } else {
            Log.verbose(TAG, "键盘收起");
        }
    }

    // 监听键盘状态变化：窗口插图 & 布局监听
    // 键盘状态变化的回调方法： onKeyboardStateChanged

    // 开始监听键盘
    public void start() {
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) return;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View popupView = new View(activity);
        // 创建一个最小的（1x1像素）PopupWindow 并使其不可聚焦
        popupWindow = new PopupWindow(popupView, 1, 1, false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 延迟添加监听器，在 DecorView 的消息队列中执行
        activity.getWindow().getDecorView().post(this::attachKeyboardListeners);
    }

    // PopupWindow 销毁
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        dismissPopupWindow();
    }
}
