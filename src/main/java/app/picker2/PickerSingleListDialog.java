/*
 * Bottom-sheet dialog with one wheel picker over a list of strings. Construction inflates the
 * layout, makes the window transparent and lays it out under the system bars, and wires the close
 * and save buttons. setData then installs an adapter over items and selects the default. Saving
 * looks up the wheel's position in items and hands both the index and the string to the
 * OnSinglePickListener before dismissing, so setData must have run first.
 */
package app.picker2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import top.defaults.view.PickerView;

public class PickerSingleListDialog extends BottomSheetDialog {
    /**
     * Log tag for setData and save.
     */
    public static final String TAG = "SinglePickerListDialog";

    public interface OnSinglePickListener {
        void onPicked(int pos, String item);
    }

    @Nullable
    public PickerView picker;
    /**
     * Kept as passed to setData, not copied, and read by the adapter at each call.
     */
    public List<String> items;
    public OnSinglePickListener listener;

    /**
     * Every constructor runs initViews, so the picker and buttons exist right after construction.
     */
    public PickerSingleListDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PickerSingleListDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public PickerSingleListDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    /**
     * Turns off dragging on the design_bottom_sheet container so the user cannot drag the sheet.
     * If the container is absent, nothing happens.
     */
    private void expandBottomSheet() {
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setDraggable(false);
        }
    }

    @SuppressLint("DefaultLocale")
    private void initViews() {
        setContentView(R.layout.picker_single_list_dialog);
        setCancelable(true);
        // The back key still cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // 设置窗口背景为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 设置沉浸式状态栏
            View decorView = window.getDecorView();
            // These layout-only flags let content extend under the status and navigation bars
            // without hiding them.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flags);

            // 设置窗口标志
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 设置BottomSheet背景为透明
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        // The container may be absent, so it is only made transparent when found.
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        // 初始化选择器
        picker = findViewById(R.id.picker);

        // Both buttons are debounced through ClickUtils. Close only dismisses.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn), this::onCloseClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.save_btn), this::onSaveClick);
    }

    private void onCloseClick(View v) {
        // 关闭对话框
        dismiss();
    }

    private void onSaveClick(View v) {
        // Without a picker nothing is reported, but the dialog still closes.
        if (picker != null) {
            int index = picker.getSelectedItemPosition();
            // The wheel position indexes items directly. For example, items ["a","b","c"] with the
            // wheel at 2 report 2 and "c".
            String selectedItem = items.get(index);
            if (listener != null) {
                Log.verbose(TAG, String.format("selected pos:%d %s, changed, callback", index, selectedItem));
                listener.onPicked(index, selectedItem);
            }
        }
        // 确认按钮点击处理
        dismiss();
    }

    @NonNull
    public PickerSingleListDialog setTitle(String title) {
        // A missing title view is skipped without error.
        TextView titleView = findViewById(R.id.title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog window to the windows behind it.
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            );
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Overridden so that every content change, including the one in initViews, re-applies
        // expandBottomSheet.
        super.setContentView(layoutResId);
        expandBottomSheet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        expandBottomSheet();
    }

    /**
     * Installs the adapter and selects defaultValue's first position. indexOf gives -1 when the
     * value is missing, and Math.max turns that into 0. For example, items ["a","b"] select 1 for
     * "b" and 0 for "c".
     */
    @SuppressLint("DefaultLocale")
    @NonNull
    public PickerSingleListDialog setData(@NonNull List<String> items, @NonNull String defaultValue) {
        Log.verbose(TAG, String.format("setData size:%d defaultValue:%s", items.size(), defaultValue));
        this.items = items;
        //设置adapter
        picker.setAdapter(new PickerView.Adapter<PickerView.PickerItem>() {
            @Override
            public int getItemCount() {
                return PickerSingleListDialog.this.items.size();
            }

            @NonNull
            @Override
            public PickerView.PickerItem getItem(int i) {
                return () -> PickerSingleListDialog.this.items.get(i);
            }

            @Override
            public String getText(int index) {
                return PickerSingleListDialog.this.items.get(index);
            }
        });
        //设置默认选中
        picker.setSelectedItemPosition(Math.max(0, items.indexOf(defaultValue)));
        return this;
    }

    @NonNull
    public PickerSingleListDialog setOnPickListener(OnSinglePickListener listener) {
        this.listener = listener;
        return this;
    }
}
