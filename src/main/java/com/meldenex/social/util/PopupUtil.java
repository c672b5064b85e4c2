/*
 * Shows short text hints in PopupWindows placed in screen coordinates relative to an anchor view.
 * Each method inflates a layout containing a popup_text view and builds a wrap-content popup that
 * takes neither touches nor focus. It measures the popup with unspecified specs to learn its size
 * before showing, then places it from the anchor's on-screen location. Each popup is set to close
 * three seconds after showing through a delayed post on the anchor view. Errors while showing are
 * caught and logged, not thrown.
 */
package com.meldenex.social.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;

public class PopupUtil {
    public static final String TAG = "PopupUtil";

    public static PopupWindow showPopupWindow(@NonNull View anchorView,
                                               @LayoutRes int layoutId,
                                               String text,
                                               int xOffsetDiff,
                                               int yOffsetDiff) {
        // Inflates through the application context, so no Activity context is needed.
        LayoutInflater inflater = (LayoutInflater) SocialApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(layoutId, null);

        TextView tv = popupView.findViewById(R.id.popup_text);
        tv.setText(text);

        // The constructor's focusable flag is set to false on the lines below, and
        // setTouchable(false) stops the popup from handling touches itself.
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);
        popupView.measure(0, 0);
        int yoff = yOffsetDiff;
        // xoff is the popup's width, subtracted below so the popup's right edge lands at the
        // anchor's left edge plus xOffsetDiff. For example, an anchor at x=400, a width of 120 and
        // xOffsetDiff 50 give x=330.
        int xoff = popupView.getMeasuredWidth();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        anchorView.measure(0, 0);
        // The anchor's height is taken from an unspecified measure, so the popup's top sits
        // yOffsetDiff below the anchor's top plus that measured height.
        yoff += anchorView.getMeasuredHeight();

        try {
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + xOffsetDiff - xoff, location[1] + yoff);

            // Dismisses after 3000 ms; the caller can close it earlier through the returned
            // window.
            anchorView.postDelayed(popupWindow::dismiss, 3 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "showPopupWindow", e);
        }

        return popupWindow;
    }

    public static PopupWindow showPopupWindowAbove(@NonNull View anchorView,
                                                    @LayoutRes int layoutId,
                                                    String text,
                                                    int offsetX,
                                                    int offsetY) {
        LayoutInflater inflater = (LayoutInflater) SocialApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(layoutId, null);

        TextView tv = popupView.findViewById(R.id.popup_text);
        tv.setText(text);

        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);

        popupView.measure(0, 0);
        // The height is known before showing so the popup can go above the anchor: its top is that
        // many pixels above the anchor's top, shifted by offsetY.
        int height = popupView.getMeasuredHeight();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int yoff = offsetY - height;
        // Centers horizontally over the anchor using its laid-out width; for example, an anchor
        // 200 wide and a popup 80 wide give 100 - 40 = 60, and then offsetX is added.
        int xoff = anchorView.getWidth() / 2 - popupView.getMeasuredWidth() / 2;
        xoff += offsetX;

        try {
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + xoff, location[1] + yoff);
            anchorView.postDelayed(popupWindow::dismiss, 3 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "showPopupWindow", e);
        }

        return popupWindow;
    }

    public static void showBottomPopup(@NonNull View anchorView,
                                       String text) {
        LayoutInflater inflater = (LayoutInflater) SocialApp.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses the fixed popup_bottom_layout and returns nothing, so callers cannot dismiss this
        // popup early.
        View popupView = inflater.inflate(R.layout.popup_bottom_layout, null);

        TextView tv = popupView.findViewById(R.id.popup_text);
        tv.setText(text);

        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);

        popupView.measure(0, 0);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Places the popup just below the anchor, starting a fixed dimension-resource distance to
        // the left of the anchor's left edge.
        int xoff = SocialApp.getContext().getResources().getDimensionPixelSize(R.dimen.profile_avatar_pop_left_offset);
        int yoff = anchorView.getHeight();
        try {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - xoff, location[1] + yoff);
            anchorView.postDelayed(popupWindow::dismiss, 3 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "showBottomPopupWindow", e);
        }
    }
    public static void showBottomCenterPopup(@NonNull View anchorView, String text) {
        LayoutInflater inflater = (LayoutInflater) SocialApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_bottom_center_layout, null);

        TextView tv = popupView.findViewById(R.id.popup_text);
        tv.setText(text);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);

        popupView.measure(0, 0);

        // 获取锚点视图的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // 计算x轴偏移量，使得popup水平居中于锚点视图
        int xoff = anchorView.getWidth() / 2 - popupView.getMeasuredWidth() / 2;
        int yoff = anchorView.getHeight();
        try {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + xoff, location[1] + yoff);
            anchorView.postDelayed(popupWindow::dismiss, 3 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "showBottomPopupWindow", e);
        }
    }
}
