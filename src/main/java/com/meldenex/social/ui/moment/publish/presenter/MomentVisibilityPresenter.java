/*
 * Shows and changes the moment's visibility, and keeps the visibility bar above the soft keyboard.
 * Tapping the bar opens a bottom sheet with the current choice marked. Picking an option writes it
 * to the shared view model, whose observer rewrites the label. A global layout listener on the
 * input box measures how much of the window is covered and moves the bar's bottom margin. Touching
 * the mask view hides the keyboard.
 */
package com.meldenex.social.ui.moment.publish.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseFragment;

import momentpublish.MomentPublishViewModel;

public class MomentVisibilityPresenter extends BasePresenter {

    private TextView visibilityText;
    private View visibilityGroup;
    private MomentPublishViewModel viewModel;
    private View maskView;
    /**
     * The last keyboard state seen, so the margin changes only when this state flips.
     */
    private boolean keyboardVisible;
    /**
     * The height difference last measured while the keyboard was hidden, used as the baseline
     * subtracted from later measurements.
     */
    private int keyboardHeight;

    public MomentVisibilityPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        visibilityText = view.findViewById(R.id.visibility_tv);
        visibilityGroup = view.findViewById(R.id.visibility_group);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.visibility_group), this::onVisibilityClicked);

        setupKeyboardInset();

        EditText editText = rootView.findViewById(R.id.input_edit_text);
        // The listener returns false, so the mask's own touch handling still runs after the
        // keyboard is hidden.
        view.findViewById(R.id.mask_view).setOnTouchListener((v, event) -> onMaskTouch(editText, v, event));
    }

    private void setupKeyboardInset() {
        EditText editText = rootView.findViewById(R.id.input_edit_text); // 编辑框键盘显示监听
        // The default margin is never below 18dp, even when the navigation bar height reported is
        // smaller or zero.
        int defaultNavBarHeight = Math.max(SystemInfoUtil.getNavigationBarHeight(fragment.requireActivity()), ViewUtil.dpToPx(18));
        editText.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustForKeyboard(editText, defaultNavBarHeight));

        // 设置可见性按钮的默认导航栏高度
        ViewUtil.setMargins(visibilityGroup, 0, 0, 0, defaultNavBarHeight);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(host).get(MomentPublishViewModel.class);
        viewModel.getVisibility().observe(host, this::onVisibilityChanged);
    }

    private void adjustForKeyboard(EditText editText, int defaultNavBarHeight) {
        Rect r = new Rect();
        editText.getWindowVisibleDisplayFrame(r);

        int screenHeight = editText.getRootView().getHeight();
        // For example, a root height of 2400 with a visible frame of 1400 gives 1000, which is
        // above 800, so the keyboard counts as showing.
        int heightDifference = screenHeight - (r.bottom - r.top);

        // 判断键盘是否可见（这里假设键盘高度超过整个屏幕的1/3时认为是键盘弹出）
        boolean isKeyboardShowing = heightDifference > screenHeight / 3;
        // Each hidden-state measurement refreshes the baseline, such as space taken by system
        // bars.
        if (!isKeyboardShowing) { // 记录键盘收起时的高度差
            keyboardHeight = heightDifference;
        }

        // With a baseline of 120 and a difference of 1000, the margin becomes the default plus
        // 880. Height changes while the keyboard stays shown do not move the bar.
        if (isKeyboardShowing != keyboardVisible) {
            keyboardVisible = isKeyboardShowing;
            Log.verbose(TAG, "keyboard visible changed :" + keyboardVisible + " height:" + heightDifference);
            ViewUtil.setMargins(visibilityGroup, 0, 0, 0, keyboardVisible ? defaultNavBarHeight + (heightDifference - keyboardHeight) : defaultNavBarHeight);
        }
    }

    private void onVisibilityChanged(EMomentVisibility visibility) {
        updateVisibilityLabel();
    }

    private boolean onMaskTouch(EditText editText, View v, MotionEvent event) {
        KeyboardUtil.hideKeyboardForView(fragment.requireActivity(), editText);
        return false;
    }

    private void showVisibilityDialog() {

        // 显示对话框
        Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(fragment.requireActivity(), R.layout.moment_visibility_dialog);
        dialog.setCanceledOnTouchOutside(true);

        // 初始化选中状态
        EMomentVisibility value = viewModel.getVisibility().getValue();
        // Null or PUBLIC marks the public option, which matches how publishing defaults a missing
        // value.
        if (value == EMomentVisibility.PRIVATE) {
            dialog.findViewById(R.id.private_selected_iv).setSelected(true);
        } else {
            dialog.findViewById(R.id.public_selected_iv).setSelected(true);
        }

        // 监听选项点击事件
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.public_group), v -> onPublicSelected(dialog, v));
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.private_group), v -> onPrivateSelected(dialog, v));
    }

    private void onPublicSelected(Dialog dialog, View v) { // 公开可见
        viewModel.getVisibility().setValue(EMomentVisibility.PUBLIC);
        dialog.dismiss();
    }

    private void onPrivateSelected(Dialog dialog, View v) { // 仅自己可见
        viewModel.getVisibility().setValue(EMomentVisibility.PRIVATE);
        dialog.dismiss();
    }

    private void onVisibilityClicked(View view) { // 显示可见性设置
        showVisibilityDialog();
    }

    private void updateVisibilityLabel() {
        // Any value but PRIVATE, null included, shows the public label.
        if (viewModel.getVisibility().getValue() == EMomentVisibility.PRIVATE) {
            visibilityText.setText(R.string.social_private_visibility);
        } else {
            visibilityText.setText(R.string.social_public_visibility);
        }
    }
}
