/*
 * Bottom bar for the preview opened from the grid. onCreate reads MAX_CNT and the previewed item
 * from the fragment arguments, and setRootView hides the preview text and confirm button. In
 * single-pick mode, confirmSelection puts the previewed item into the display list before the base
 * confirmation runs.
 */
package com.meldenex.social.ui.album.imagepicker.preview;

import android.view.View;

import androidx.annotation.NonNull;

import app.base2.BaseFragment;
import app.picker.MediaItem;

import com.meldenex.social.ui.album.imagepicker.presenter.BottomOperationPresenter;
import com.meldenex.social.util.FragmentArgs;

import java.util.ArrayList;
import java.util.List;

public class BottomOperationPreviewPresenter2 extends BottomOperationPresenter {
    public MediaItem previewPhoto;
    public int maxCount;
    public BottomOperationPreviewPresenter2(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void confirmSelection() {
        // With MAX_CNT 1 the previewed photo becomes the selection. A null display list is first
        // replaced by a new empty list stored in the view model, then the photo is appended if it
        // is not already there.
        if (FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE) == 1) {
            List<MediaItem> list =  viewModel.getDisplayItems().getValue();
            if (list == null) {
                list = new ArrayList<>();
                viewModel.getDisplayItems().setValue(list);
            }
            if (!list.contains(previewPhoto)) {
                list.add(previewPhoto);
            }
        }
        super.confirmSelection();
    }

    /**
     * Left empty, so the bottom bar stays shown even in single-pick mode.
     */
    @Override
    public void hideBottomIfSingle() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        maxCount = FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE);
        previewPhoto = (MediaItem) FragmentArgs.getParcelable(fragment, "PREVIEW_PHOTO");
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // A clickable root consumes touches, so they do not fall through to the grid underneath.
        rootView.setClickable(true);
        previewText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

}
