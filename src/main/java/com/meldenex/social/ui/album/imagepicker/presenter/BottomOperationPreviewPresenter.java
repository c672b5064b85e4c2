/*
 * Adapts the bottom bar for the preview screen. It reads MAX_CNT and PREVIEW_PHOTO from the
 * fragment arguments and hides the preview button. It also makes the root swallow clicks, and it
 * keeps the bar visible even in single-select mode by leaving hideBottomIfSingle empty. In
 * single-select mode, confirming first makes sure the previewed photo is in the shared selection
 * before the parent returns it.
 */
package com.meldenex.social.ui.album.imagepicker.presenter;

import android.view.View;

import androidx.annotation.NonNull;

import app.base2.BaseFragment;

import com.meldenex.social.util.FragmentArgs;

import app.picker.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class BottomOperationPreviewPresenter extends BottomOperationPresenter {

    public MediaItem previewPhoto;
    public int maxCount;

    public BottomOperationPreviewPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        maxCount = FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE);
        previewPhoto = (MediaItem) FragmentArgs.get(fragment, "PREVIEW_PHOTO");
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        // 展示到当前页，不允许点击穿透到上面
        root.setClickable(true);
        // 屏蔽预览按钮
        previewText.setVisibility(View.GONE);
    }

    // 单选时用户没有选中的，则认为当前预览图片就是用户选中的
    @Override
    public void confirmSelection() {
        // When the list is null, a new list is stored in the LiveData first, so the parent's
        // getValue sees this same list with the photo added.
        if (FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE) == 1) {
            List<MediaItem> data = viewModel.getDisplayItems().getValue();
            if (data == null) {
                data = new ArrayList<>();
                viewModel.getDisplayItems().setValue(data);
            }
            if (!data.contains(previewPhoto)) {
                data.add(previewPhoto);
            }
        }
        super.confirmSelection();
    }

    /**
     * Left empty so the bar is never hidden here, whatever MAX_CNT is.
     */
    @Override
    public void hideBottomIfSingle() {
    }

}
