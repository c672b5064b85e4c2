/*
 * Shows an ImagePreviewFragment for the MediaItems passed in IMAGE_PATHS, and closes immediately
 * when the list is null or empty. The items are written into the activity-scoped PickerViewModel
 * before the fragment is added, so the fragment can read them from its first lifecycle step. The
 * whole intent extras bundle is forwarded as fragment arguments. The remaining overrides bracket
 * each super lifecycle call with page-tracing hooks.
 */
package com.meldenex.social.ui.album.imagepicker.preview;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseActivity;
import app.picker.MediaItem;
import app.picker.PickerViewModel;
import app.preview.ImagePreviewFragment;

import com.meldenex.social.R;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.CollectionUtils;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;

public class ImagePickerPreviewActivity2 extends BaseActivity {

    public PickerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace begins ahead of super.onCreate, so layout inflation and fragment setup fall
        // inside it.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);
        // The activity owns this view model, so fragments requesting it from requireActivity()
        // share the same display list.
        viewModel = new ViewModelProvider(this).get(PickerViewModel.class);
        ArrayList<MediaItem> photos = ActivityExtras.getParcelableArrayListExtra(this, "IMAGE_PATHS", null);
        if (CollectionUtils.isNotEmpty(photos)) {
            // Must happen before the fragment is committed, or its presenters would read an empty
            // display list.
            viewModel.getDisplayItems().setValue(photos);
            Fragment fragment = new ImagePreviewFragment();
            final Intent intent = getIntent();
            if (intent != null) {
                fragment.setArguments(intent.getExtras());
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
            PageManger.onTracePageEnd(this, "onCreate", true);
        } else {
            // With no items there is nothing to show. The onCreate trace span is closed here too,
            // so every begin has its end.
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
