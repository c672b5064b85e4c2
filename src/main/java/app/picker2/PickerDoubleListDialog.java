/*
 * Bottom-sheet dialog with two linked wheel pickers. The first wheel lists each StringPair's
 * mFirst, and the second lists the mSecond strings of whichever first entry is selected.
 * Construction inflates the layout and wires the buttons. setData then installs the first adapter,
 * fills in empty second lists and selects defaults, and every change on the first wheel rebuilds
 * the second through updateSecondPicker. Saving reads both positions back out of items and hands
 * them to the OnDoublePickListener. setData must run before save, since save and
 * updateSecondPicker read items directly.
 */
package app.picker2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.StringPair;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import top.defaults.view.PickerView;

public class PickerDoubleListDialog extends BottomSheetDialog {
    /**
     * The same tag as PickerSingleListDialog, so log lines from both dialogs look alike.
     */
    public static final String TAG = "SinglePickerListDialog";

    public interface OnDoublePickListener {
        /**
         * firstPos indexes items, and secPos indexes the mSecond list of items.get(firstPos).
         */
        void onPicked(int firstPos, String first, int secPos, String second);
    }

    @Nullable
    public PickerView firstPicker;
    @Nullable
    public PickerView secondPicker;
    /**
     * Set by setData, which replaces each empty mSecond with a one-element list holding an empty
     * string.
     */
    public List<StringPair> items;
    public OnDoublePickListener listener;

    /**
     * Every constructor runs initViews, so the views and buttons exist before setData is called.
     */
    public PickerDoubleListDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PickerDoubleListDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public PickerDoubleListDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        setContentView(R.layout.picker_double_list_dialog);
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
        firstPicker = findViewById(R.id.picker1);
        secondPicker = findViewById(R.id.picker2);

        // Both buttons go through ClickUtils' debounced listener. Close only dismisses, while save
        // reports the selection first.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn), this::onCloseClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.save_btn), this::onSaveClick);
    }

    private void onCloseClick(View v) {
        // 关闭对话框
        dismiss();
    }

    private void onSaveClick(View v) {
        // Both indexes are read against the same first entry. For example, items [("A",["x","y"])]
        // with the wheels at 0 and 1 give "A" and "y".
        int first = firstPicker.getSelectedItemPosition();
        String firstItem = items.get(first).mFirst;
        int second = secondPicker.getSelectedItemPosition();
        String secondItem = items.get(first).mSecond.get(second);
        // Without a listener the selection is dropped, but the dialog still closes.
        if (listener != null) {
            Log.verbose(TAG, String.format("selected %s %s, changed, callback", firstItem, secondItem));
            listener.onPicked(first, firstItem, second, secondItem);
        }
        // 确认按钮点击处理
        dismiss();
    }

    /**
     * Installs the data and selects the default pair, then returns this for chaining.
     */
    @SuppressLint("DefaultLocale")
    @NonNull
    public PickerDoubleListDialog setData(@NonNull List<StringPair> items, @Nullable List<String> defaultValue) {
        Log.verbose(TAG, String.format("setData size:%d defaultValue:%s", items.size(), defaultValue));
        this.items = items;
        // A null default becomes two empty strings, and a shorter list is padded in place with
        // empty strings, so indexes 0 and 1 always exist.
        if (defaultValue == null) {
            defaultValue = Arrays.asList("", "");
        } else if (defaultValue.size() < 2) {
            while (defaultValue.size() < 2) {
                defaultValue.add("");
            }
        }

        //设置adapter
        firstPicker.setAdapter(new PickerView.Adapter<PickerView.PickerItem>() {
            @Override
            public int getItemCount() {
                return PickerDoubleListDialog.this.items.size();
            }

            @NonNull
            @Override
            public PickerView.PickerItem getItem(int i) {
                return () -> PickerDoubleListDialog.this.items.get(i).mFirst;
            }

            @Override
            public String getText(int index) {
                return PickerDoubleListDialog.this.items.get(index).mFirst;
            }
        });
        // The first adapter above reads this.items on each call. Every selection change on the
        // first wheel then rebuilds the second wheel's adapter.
        firstPicker.setOnSelectedItemChangedListener(this::onFirstPickerChanged);
        //设置默认选中
        int firstValue = 0;
        int secondValue = 0;
        // Gives every entry at least one second value, so the second wheel always has a row and
        // save can index it.
        for (StringPair item : items) {
            if (!CollectionUtils.isNotEmpty(item.mSecond)) {
                item.mSecond = Collections.singletonList("");
            }
        }
        // The entry whose mFirst equals defaultValue[0] sets firstValue, and its mSecond item
        // equal to defaultValue[1] sets secondValue. For example, items
        // [("A",["x"]),("B",["y","z"])] with default ["B","z"] give 1 and 1. With no match both
        // stay 0, and with repeated matches the last one wins.
        if (defaultValue.size() == 2) {
            for (int firstIndex = 0; firstIndex < items.size(); firstIndex++) {
                if (TextUtils.equals(items.get(firstIndex).mFirst, defaultValue.get(0))) {
                    for (int secondIndex = 0; secondIndex < items.get(firstIndex).mSecond.size(); secondIndex++) {
                        if (TextUtils.equals(items.get(firstIndex).mSecond.get(secondIndex), defaultValue.get(1))) {
                            secondValue = secondIndex;
                        }
                    }
                    firstValue = firstIndex;
                }
            }
        }
        // The order matters. updateSecondPicker builds the second list for the chosen first entry
        // and resets it to 0, so the default second position has to be applied after it.
        firstPicker.setSelectedItemPosition(firstValue);
        updateSecondPicker();
        secondPicker.setSelectedItemPosition(secondValue);
        return this;
    }

    @NonNull
    public PickerDoubleListDialog setOnPickListener(OnDoublePickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Rebuilds the second wheel from the mSecond of the first wheel's current selection, then
     * moves it back to the top.
     */
    public final void updateSecondPicker() {
        List<String> secondItems = items.get(firstPicker.getSelectedItemPosition()).mSecond;
        PickerView.Adapter<PickerView.PickerItem> secondAdapter = new PickerView.Adapter<PickerView.PickerItem>() {
            @NonNull
            @Override
            public PickerView.PickerItem getItem(int i) {
                return () -> getText(i);
            }

            @Override
            public int getItemCount() {
                // A null list still shows one empty row instead of none.
                return secondItems != null ? secondItems.size() : 1;
            }

            @Override
            public String getText(int index) {
                // Any index past the end reads as an empty string rather than throwing.
                if (secondItems != null && index < secondItems.size()) {
                    return secondItems.get(index);
                } else {
                    return "";
                }
            }
        };
        secondPicker.setAdapter(secondAdapter);
        secondAdapter.notifyDataSetChanged();
        // Resets the position so no index from the previous list, which may be out of range, is
        // kept.
        secondPicker.setSelectedItemPosition(0);
    }

    /**
     * requireNonNull throws if the layout has no title_tv, unlike the single-list dialog, which
     * skips it.
     */
    @NonNull
    public PickerDoubleListDialog setTitle(String title) {
        ((TextView) Objects.requireNonNull(findViewById(R.id.title_tv))).setText(title);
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
     * The positions passed in are ignored, because updateSecondPicker reads firstPicker itself.
     */
    public final void onFirstPickerChanged(PickerView v, int firstPos, int secondPos) {
        updateSecondPicker();
    }
}
