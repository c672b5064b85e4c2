/*
 * Keeps a bottom-sheet dialog's content above the soft keyboard by giving the content view a
 * bottom padding equal to the keyboard height. onViewCreated stores the inflated view and its
 * root, registers a global layout listener on the root's tree observer, and clears the parent's
 * background. Each layout pass then calls adjustForKeyboard, which compares the root height with
 * the visible window frame. Subclasses supply the layout through getLayoutId, and onDestroyView
 * unregisters the listener.
 */
package dialogs;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.Log;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 可以自动调整键盘弹起位置的对话框
 */
public abstract class AutoAdjustDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "AutoAdjustPositionDialogFragment";
    public View contentView;
    public View rootView;
    /**
     * Receiver for saved text, set through setCallback; it may stay null, and subclasses decide
     * when to call it.
     */
    public TextSaveListener callback;

    public AutoAdjustDialogFragment() {
    }

    /**
     * Held in a final field so the exact instance added in onViewCreated can be removed again in
     * onDestroyView.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            () -> {
                adjustForKeyboard();
            };

    public final void adjustForKeyboard() {
        // 检查 rootView 是否可用
        if (rootView == null || contentView == null) return;
        // 获取键盘高度
        Rect rect = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(rect);
        // h is the height of the root view not covered by the visible frame; for example, a root
        // 2400 px high with a visible frame 1500 px high gives h = 900.
        int h = contentView.getRootView().getHeight() - rect.height();
        Log.r(TAG, "onGlobalLayout rect:" + rect
                + " view.getRootView().getHeight() h:" + contentView.getRootView().getHeight()
                + " heightDiff:" + h);
        // A difference of 200 px or less counts as no keyboard, so h = 900 applies padding while h
        // = 120 clears it.
        if (h > 200) {
            // 当 padding bottom 为 0 时才设置，避免重复执行
            if (contentView.getPaddingBottom() == 0) {
                Log.r(TAG, "弹出键盘，设置padding bottom");
                applyBottomPadding(h);
            }
        } else {
            // 键盘收起时恢复 padding，避免不必要操作
            if (contentView.getPaddingBottom() != 0) { // 仅在 padding 不为 0 时清除
                Log.r(TAG, "收起键盘，clear padding bottom");
                resetPadding();
            }
        }
    }

    public void resetPadding() {
        // Zeroes all four sides, so any padding the layout itself declared is lost too.
        contentView.setPadding(0, 0, 0, 0);
    }

    public void applyBottomPadding(int bottom) {
        contentView.setPadding(0, 0, 0, bottom);
    }

    public void setCallback(TextSaveListener callback) {
        this.callback = callback;
    }

    @LayoutRes
    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        // Must remove the same listener instance from the same root observer it was added to,
        // which needs rootView to be set.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // 获取对话框的根布局
        rootView = view.getRootView();
        // 监听布局变化
        view.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The parent is cast to View with no null check, and its background is made transparent.
        View parent = (View) view.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
    }

}
