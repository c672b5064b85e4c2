/*
 * Builds and shows the app's dialogs: centered dialogs from a layout, bottom sheets, a loading
 * dialog and two-button confirm dialogs. Each one can be closed with back but not by a tap
 * outside, and each gets a transparent window background so the layout's own shape is what shows.
 * The confirm helpers narrow down in steps: string resources are resolved to text and passed with
 * the quit layout to showCustomConfirmDialog. That method fills the title, content and button
 * views and wires debounced clicks that dismiss the dialog before running the matching callback.
 * Every method except createBottomSheet shows the dialog before returning it.
 */
package com.meldenex.social.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.meldenex.social.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogUtil {
    /**
     * 显示居中的提示框
     *
     * @param context  上下文
     * @param layoutId 提示框视图ID
     * @return 提示框对象
     */
    @NonNull
    public static Dialog showCenteredDialog(@NonNull Context context, @LayoutRes int layoutId) {
        // 解析和载入对话框视图
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are not applied; the window
        // width and height set below decide the dialog's size.
        View dialogView = inflater.inflate(layoutId, null);

        // 创建对话框
        final Dialog dialog = new Dialog(context);
        // Back press closes the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        // 设置布局属性
        Window window = dialog.getWindow();
        if (window != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The edited attributes take effect through setAttributes, which is why they are
            // written back after the width and height change.
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // 对话框宽度为全屏, 高度为包装内容
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // 使背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 显示对话框
        dialog.show();

        // The dialog is already showing; callers keep this reference to dismiss it later.
        return dialog;
    }

    /**
     * 创建底部滑出的提示框
     *
     * @param context 上下文
     * @param view    提示框视图
     * @return 提示框对象
     */
    @NonNull
    public static Dialog createBottomSheet(@NonNull Context context, View view) {
        // 创建底部滑出弹窗并设置视图
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // The given view becomes the sheet content. This helper does not call show(), so the
        // caller must show the returned dialog.
        bottomSheetDialog.setContentView(view);

        // 设置可取消, 点击外部不关闭
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // 设置背景透明
        View bottomSheet = bottomSheetDialog.findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        return bottomSheetDialog;
    }

    /**
     * Dismisses first and then runs the callback, so anything the callback opens appears after
     * this dialog is closed. A null callback just closes the dialog.
     */
    public static void dismissAndRunRight(Dialog dialog, Runnable rightListener, View view) {
        dialog.dismiss();

        if (rightListener != null) {
            rightListener.run();
        }
    }

    /**
     * Same order as for the right button: dismiss, then run the left callback if one was given.
     */
    public static void dismissAndRunLeft(Dialog dialog, Runnable leftListener, View view) {
        dialog.dismiss();

        if (leftListener != null) {
            leftListener.run();
        }
    }

    /**
     * 显示底部滑出的提示框
     *
     * @param context  上下文
     * @param layoutId 提示框视图ID
     * @return 提示框对象
     */
    @NonNull
    public static Dialog showBottomSheet(@NonNull Context context, @LayoutRes int layoutId) {
        // 创建底部滑出弹窗并设置视图
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // The layout is inflated into the sheet by resource id, so the sheet's container is its
        // parent.
        bottomSheetDialog.setContentView(layoutId);

        // 设置可取消, 点击外部不关闭
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // These flags let the sheet window draw behind the status and navigation bars.
            // Together with FLAG_LAYOUT_NO_LIMITS below, the window is not confined to the area
            // inside the system bars.
            bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 设置背景透明
        View bottomSheet = bottomSheetDialog.findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        bottomSheetDialog.show();

        return bottomSheetDialog;
    }

    @NonNull
    public static Dialog showBottomSheetWithNavPadding(@NonNull Activity context, @LayoutRes int layoutId) {
        // The view is built here, before the sheet, so that it can be given room for the
        // navigation bar first.
        View v = LayoutInflater.from(context).inflate(layoutId, null);

        // The navigation bar height is applied twice: as a bottom margin through
        // ViewUtil.setMarginsDp, and on the next line as extra bottom padding. This keeps the
        // content above the bar when the window draws under it.
        ViewUtil.setMarginsDp(v, 0, 0, 0, SystemInfoUtil.getNavigationBarHeight(context));

        // The height is added to the existing padding instead of replacing it; for example, a
        // bottom padding of 16 and a bar height of 48 give 64.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + SystemInfoUtil.getNavigationBarHeight(context));

        // 创建底部滑出弹窗并设置视图
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(v);

        // 设置可取消, 点击外部不关闭
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            bottomSheetDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            bottomSheetDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 设置背景透明
        View bottomSheet = bottomSheetDialog.findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        bottomSheetDialog.show();

        return bottomSheetDialog;
    }

    @NonNull
    public static Dialog showLoadingDialog(@NonNull Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // The content is the fixed loading_dialog layout; back can close it, a tap outside cannot.
        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();

        return dialog;
    }

    @NonNull
    public static Dialog showConfirmDialog(@NonNull Context context,
                                            @StringRes int title,
                                            @StringRes int content,
                                            @StringRes int leftBtn,
                                            @StringRes int rightBtn,
                                            Runnable leftListener,
                                            Runnable rightListener) {
        // Resolves the four string resources through the context and delegates to
        // showQuitConfirmDialog, so the quit_confirm_dialog layout is used.
        return showQuitConfirmDialog(context, context.getString(title), context.getString(content), context.getString(leftBtn), context.getString(rightBtn), leftListener, rightListener);
    }

    @NonNull
    public static Dialog showQuitConfirmDialog(@NonNull Context context,
                                                CharSequence title,
                                                CharSequence content,
                                                CharSequence leftBtn,
                                                CharSequence rightBtn,
                                                @Nullable Runnable leftListener,
                                                @Nullable Runnable rightListener) {
        // Fixes the layout to quit_confirm_dialog and passes everything else through unchanged.
        return showCustomConfirmDialog(context, R.layout.quit_confirm_dialog, title,
                content, leftBtn, rightBtn, leftListener, rightListener);
    }

    @NonNull
    public static Dialog showCustomConfirmDialog(@NonNull Context context,
                                                  @LayoutRes int layoutRes,
                                                  CharSequence titleStr,
                                                  CharSequence contentStr,
                                                  CharSequence leftBtnStr,
                                                  CharSequence rightBtnStr,
                                                  @Nullable Runnable leftListener,
                                                  @Nullable Runnable rightListener) {
        // The layout must contain views with ids dialog_title, content_tv, left_btn and right_btn,
        // because each one is looked up and used directly.
        View dialogView = LayoutInflater.from(context).inflate(layoutRes, null);
        // A null or empty title hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(titleStr)) {
            dialogView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(titleStr);
        }
        TextView contentTv = dialogView.findViewById(R.id.content_tv);
        contentTv.setText(contentStr);
        // Link movement is turned on only for SpannableString content, so clickable spans in it
        // respond to taps; content of other CharSequence types does not get it.
        if(contentStr instanceof SpannableString){
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView leftButton = dialogView.findViewById(R.id.left_btn);
        // A null or empty left label hides the left button, leaving a single-button dialog; the
        // right button is always shown with whatever text it is given.
        if (TextUtils.isEmpty(leftBtnStr)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftBtnStr);
        }
        TextView rightButton = dialogView.findViewById(R.id.right_btn);
        rightButton.setText(rightBtnStr);

        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The dialog is created before these listeners so the lambdas can capture it. Both buttons
        // are debounced through ClickUtils, and each handler dismisses the dialog before running
        // its callback.
        ClickUtils.setDebouncedClickListener(rightButton, v -> {
            dismissAndRunRight(dialog, rightListener, v);
        });

        ClickUtils.setDebouncedClickListener(leftButton, v -> {
            dismissAndRunLeft(dialog, leftListener, v);
        });

        // The width matches the parent and the height wraps the content, as in showCenteredDialog.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // 使背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();

        return dialog;
    }
}
