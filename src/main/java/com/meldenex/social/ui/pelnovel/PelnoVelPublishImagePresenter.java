/*
 * Manages the image grid of a publish screen, keeping an ImagePublishAdapter and the
 * fragment-scoped MomentPublishViewModel image list in step. The list holds up to nine images plus
 * a trailing null that stands for the add tile; the picker result and file pruning both re-add
 * that null when fewer than nine remain. Taps go through PelnoVelImageClickListener to
 * onImageClick, which asks for album consent once and then opens the picker or the preview. The
 * result is fed back into both the adapter and the view model, and the view model observer copies
 * outside changes into the adapter.
 */
package com.meldenex.social.ui.pelnovel;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import album.AlbumMoveCallback;
import album.ReorderCallback;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import pelnovel.PelnoVelImageClickListener;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.album.imagepicker.ImagePickerActivity;
import com.meldenex.social.ui.album.imagepicker.preview.ImagePickerPreviewActivity2;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.swipe.SwipeLayout;

import java.io.File;
import java.util.ArrayList;

import momentpublish.MomentPublishViewModel;

import app.picker.MediaItem;

import app.privacy.PreferenceUtil;

import app.publish.image.ImagePublishAdapter;

public class PelnoVelPublishImagePresenter extends BasePresenter {

    /**
     * Its items are the grid's working list; reorders write them back to the view model.
     */
    private final ImagePublishAdapter imageAdapter = new ImagePublishAdapter();
    private MomentPublishViewModel imageViewModel;

    public PelnoVelPublishImagePresenter(@NonNull BaseFragment parent) {
        super(parent);
    }

    /**
     * A static entry point that lets PelnoVelImageClickListener reach the private onImageClick.
     */
    public static void handleImageClick(PelnoVelPublishImagePresenter presenter, View view, int position, MediaItem item) {
        presenter.onImageClick(view, position, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The view model is scoped to fragment, so the image list outlives this presenter's
        // views.
        imageViewModel = new ViewModelProvider(fragment).get(MomentPublishViewModel.class);
        // Observed with the fragment as lifecycle owner; each new value goes through
        // onImagesSelected.
        imageViewModel.getImages().observe(fragment, new Observer<ArrayList<MediaItem>>() {
            @Override
            public void onChanged(ArrayList<MediaItem> mediaItems) {
                onImagesSelected(mediaItems);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files may have been deleted while the screen was in the background, so each resume
        // prunes them.
        removeMissingImages();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getHost(), 3));
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        imageAdapter.setItemListener(new PelnoVelImageClickListener(this));
        recyclerView.setAdapter(imageAdapter);
        // Copies whatever the adapter already holds and appends the null add tile, so a fresh grid
        // shows only the add tile.
        ArrayList<MediaItem> images = new ArrayList<>(imageAdapter.getItems());
        images.add(null);
        imageAdapter.setData(images);
        // Drags reorder the adapter, and each move pushes the adapter's current list into the view
        // model; the cast requires getItems to return an ArrayList.
        ReorderCallback callback = new ReorderCallback(imageAdapter, 15, new AlbumMoveCallback.OnMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                imageViewModel.getImages().setValue((ArrayList<MediaItem>) PelnoVelPublishImagePresenter.this.imageAdapter.getItems());
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Registers the grid as excluded on the host's SwipeLayout, when one exists, so touches on
        // the grid are left to the item drag.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(recyclerView);
        }
    }

    private void onAlbumPermissionGranted(int position, MediaItem item) {
        // Consent is stored as a user preference, so later taps skip the dialog.
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", true);
        openImagePicker(position, item);
    }

    private void onImageClick(View view, int position, MediaItem item) {
        KeyboardUtil.hideKeyboard(getHost());
        // Without stored consent, a confirm dialog asks first; only its agree action records
        // consent and opens the picker.
        boolean allowAlbum = PreferenceUtil.getUserBoolean("KEY_ALLOW_ALBUM", false);
        if (allowAlbum) {
            openImagePicker(position, item);
        } else {
            DialogUtil.showConfirmDialog(fragment.requireActivity(), R.string.social_require_album,
                    R.string.social_im_require_album_subtitle, R.string.social_not_agree_now,
                    R.string.social_agree_now, null, () -> onAlbumPermissionGranted(position, item));
        }
    }

    private void onImagesSelected(ArrayList<MediaItem> images) {
        StringBuilder sb = new StringBuilder();
        // The null add tile is skipped when logging the chosen file names.
        for (MediaItem path : images) {
            if (path != null) {
                sb.append(new File(path.getDisplayName()).getName()).append(" ");
            }
        }
        Log.verbose(TAG, "已选择 " + sb.toString());

        // The adapter is reset only when the list differs, so values that came from the adapter
        // itself, such as a reorder, do not cause a redundant reset.
        if (!CollectionUtils.isEqual(images, imageAdapter.getItems())) {
            imageAdapter.setData(images);
        }
    }

    private void removeMissingImages() {
        ArrayList<MediaItem> imageList = imageViewModel.getImages().getValue();
        if (imageList != null) {
            boolean modified = false;
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // index i.
            for (int i = imageList.size() - 1; i >= 0; i--) {
                if (imageList.get(i) != null && !new File(imageList.get(i).getDisplayName()).exists()) {
                    imageList.remove(i);
                    modified = true;
                }
            }
            if (modified) {
                // After a removal, the add tile is restored if fewer than nine entries remain and
                // the last entry is not already null; for example, nine images with one deleted
                // leave eight, and a null is appended.
                if (imageList.size() < 9 && (imageList.isEmpty() || imageList.get(imageList.size() - 1) != null)) {
                    imageList.add(null);
                }
                imageAdapter.setData(imageList);
                // The same list object is mutated in place and then set again, so observers are
                // notified of the change.
                imageViewModel.getImages().setValue(imageList);
            }
        }
    }

    private void openImagePicker(int position, MediaItem item) {
        BaseActivity host = getHost();
        // With no host activity there is nothing to launch from, so the tap is dropped.
        if (host == null) {
            return;
        }
        ArrayList<MediaItem> paths = new ArrayList<>(imageAdapter.getItems());
        // 移除占位图
        if (!paths.isEmpty() && paths.get(paths.size() - 1) == null) {
            paths.remove(paths.size() - 1);
        }
        // A null item means the add tile was tapped, which opens the picker; tapping an image
        // opens the preview with that image as PREVIEW_PHOTO.
        Intent intent = new Intent(host, item == null ? ImagePickerActivity.class : ImagePickerPreviewActivity2.class);
        // With no chosen images both extras are left out, so PREVIEW_PHOTO is sent only together
        // with a non-empty path list.
        if (!paths.isEmpty()) {
            intent.putExtra("IMAGE_PATHS", paths);
            if (item != null) {
                intent.putExtra("PREVIEW_PHOTO", item);
            }
        }
        host.startActivityForResultWithCallback(intent, this::onPickResult);
    }

    private void onPickResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, missing data or a result without IMAGE_PATHS leaves the grid
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("IMAGE_PATHS")) {
            ArrayList<MediaItem> paths = data.getParcelableArrayListExtra("IMAGE_PATHS");
            if (paths == null) {
                paths = new ArrayList<>();
            }
            // 移除不存在的文件
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (paths.get(i) != null && !new File(paths.get(i).getDisplayName()).exists()) {
                    paths.remove(i);
                }
            }
            // The add tile is appended only below the limit: eight kept images become nine entries
            // ending in null, while nine images stay at nine with no tile.
            if (paths.size() < 9) {
                paths.add(null);
            }
            imageAdapter.setData(paths);
            // A full redraw after setData; the view model is then given the same list, so both
            // hold it.
            imageAdapter.notifyDataSetChanged();
            imageViewModel.getImages().setValue(paths);
        }
    }

}
