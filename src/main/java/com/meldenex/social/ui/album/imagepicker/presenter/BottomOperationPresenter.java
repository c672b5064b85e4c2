/*
 * Drives the picker's bottom bar, which has a preview button and a confirm button whose label
 * tracks the current selection count. onCreate obtains the activity-scoped PickerViewModel, so the
 * selection list is the one shared with the other presenters and fragments of that activity, and
 * observes its display items to relabel the buttons. updateConfirmCount writes to the views bound
 * in setRootView, so those views must be bound before the observer first fires. Confirming returns
 * the selection as the activity result, and previewing opens BottomPreviewFragment inside this
 * fragment.
 */
package com.meldenex.social.ui.album.imagepicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseFragment;
import app.preview.BottomPreviewFragment;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;

import app.picker.MediaItem;
import app.picker.PickerViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理选择图片页的底边操作
 */
public class BottomOperationPresenter extends BasePresenter {

    public PickerViewModel viewModel;
    public TextView previewText;
    public TextView confirmButton;
    public View bottomLayout;

    public BottomOperationPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Scoping to requireActivity rather than the fragment makes every owner in the activity
        // get the same PickerViewModel instance.
        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(PickerViewModel.class);

        // With the fragment as lifecycle owner, updates stop once the fragment is destroyed.
        viewModel.getDisplayItems().observe(fragment, this::onSelectionChanged);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        previewText = root.findViewById(R.id.preview_tv);
        confirmButton = root.findViewById(R.id.next_btn);

        ClickUtils.setDebouncedClickListener(previewText, this::onPreviewClick);
        ClickUtils.setDebouncedClickListener(confirmButton, this::onNextClick);

        bottomLayout = root.findViewById(R.id.bottom_layout);
        // The bottom margin is the larger of the navigation bar height and 20dp in pixels. For
        // example, at 3x density 20dp is 60px, so a 126px bar gives 126px and a 0px bar gives
        // 60px.
        ViewUtil.setMargins(bottomLayout, 0, 0, 0,
                Math.max(SystemInfoUtil.getNavigationBarHeight(fragment.requireActivity()), ViewUtil.dpToPx(20))
        );

        hideBottomIfSingle();
    }

    /**
     * Hides the bar when either the fragment argument or the activity extra MAX_CNT equals 1. A
     * missing key defaults to Integer.MAX_VALUE and counts as multi-select. For example, argument
     * 9 with extra 1 still hides the bar, because the extra is checked after the argument check
     * fails.
     */
    public void hideBottomIfSingle() {
        int maxCount = FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE);
        if (maxCount == 1) {
            // 单选模式不需要展示底边操作
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        Activity activity = fragment.requireActivity();
        maxCount = ActivityExtras.getIntExtra(activity, "MAX_CNT", Integer.MAX_VALUE);
        if (maxCount == 1) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void onSelectionChanged(List<MediaItem> srcItems) {
        updateConfirmCount(CollectionUtils.size(srcItems));
    }

    private void onPreviewClick(View view) {
        openPreview();
    }

    private void onNextClick(View view) {
        confirmSelection();
    }

    /**
     * Finishes the host with RESULT_OK and the current display items under IMAGE_PATHS. A null
     * value is sent as an empty list, and nothing happens when the host activity is gone.
     */
    public void confirmSelection() {
        Log.verbose(TAG, "点击下一步");

        Activity activity = getHost();
        if (activity != null) {
            List<MediaItem> data = viewModel.getDisplayItems().getValue();
            if (data == null) {
                data = new ArrayList<>();
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("IMAGE_PATHS", (ArrayList<MediaItem>) data);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public final void openPreview() {
        Log.verbose(TAG, "点击预览");

        // Uses the child fragment manager, so the preview lives in this fragment's
        // preview_fragment_container and is replaced, not stacked, on repeated clicks.
        fragment.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.preview_fragment_container, new BottomPreviewFragment())
                .commitAllowingStateLoss();
    }

    /**
     * With cnt 0 the preview button is disabled and the confirm label is the plain
     * social_confirm_ok text. With cnt 3, the social_confirm_cnt format string is filled with 3.
     */
    public final void updateConfirmCount(int cnt) {
        Log.verbose(TAG, "更新选中数量 " + cnt);

        previewText.setEnabled(cnt > 0);
        if (cnt > 0) {
            confirmButton.setText(String.format(SocialApp.getInstance().getString(R.string.social_confirm_cnt), cnt));
        } else {
            confirmButton.setText(R.string.social_confirm_ok);
        }
    }
}
