/*
 * Drives the photo grid of a picker screen, showing items in four columns and returning or
 * previewing the photo the user taps. The activity-scoped PickerViewModel's display list is the
 * shared state. The observers added in onCreate push it into the adapter, togglePhotoSelected
 * posts the adapter's selection back into it, and onResume prunes entries whose files are gone.
 * onCreate has to run before setRootView, because setRootView writes to viewModel. setRootView has
 * to run before any click or observer update arrives, because those use photoAdapter. Edited
 * photos are recorded in CacheRegistry.stringMap, keyed by the original path.
 */
package com.meldenex.social.ui.album.imagepicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.imagepicker.PhotoClickListener;
import app.imagepicker.PhotoLongClickListener;
import app.imagepicker.PhotoPickerAdapter;
import app.picker.MediaFolder;
import app.picker.MediaItem;
import app.picker.PickerViewModel;
import app.preview.BottomPreviewFragment;
import app.privacy.CacheRegistry;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.imaging.IMGEditActivity;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerPresenter extends BasePresenter {

    /**
     * Created in setRootView. togglePhotoSelected reads the current selection back from it.
     */
    public PhotoPickerAdapter photoAdapter;

    /**
     * Last folder applied by onFolderChanged. It is compared by reference, so delivering the same
     * folder object again does not reload the grid.
     */
    public MediaFolder currentFolder;

    /**
     * Obtained from the activity, so every fragment of that activity sees the same folders and
     * display list.
     */
    public PickerViewModel viewModel;

    public PhotoPickerPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Static entry points through which the click listener objects reach this presenter's methods.
     */
    public static void dispatchToggleSelected(PhotoPickerPresenter presenter, View view, int position, MediaItem data) {
        presenter.togglePhotoSelected(view, position, data);
    }

    public static void dispatchPhotoClick(PhotoPickerPresenter presenter, boolean finishIfMaxItemSelected, int maxCount, View view, int position, MediaItem data) {
        presenter.handlePhotoClick(finishIfMaxItemSelected, maxCount, view, position, data);
    }

    public final void updatePhotos(List<MediaItem> list) {
        photoAdapter.updateItems(list);
    }

    /**
     * A missing file is toasted and removed from the grid. When finishIfMaxItemSelected is set, a
     * GIF goes straight back to the caller as a one-item IMAGE_PATHS result. Any other photo first
     * goes through the editor and is returned only if the editor reports an edited path. Otherwise
     * a BottomPreviewFragment is shown with the tapped item and maxCount.
     */
    public final void handlePhotoClick(boolean finishIfMaxItemSelected, final int maxCount, View view, int position, final MediaItem data) {
        if (data == null) {
            return;
        }
        // The file is checked first because a media item can outlive its file on disk, and a stale
        // item should not stay tappable.
        boolean exists = new File(data.getPath()).exists();
        if (!exists) {
            ToastUtil2.showToast(R.string.social_image_not_exist);
            photoAdapter.removeItem(data);
            return;
        }
        if (finishIfMaxItemSelected) {
            BaseActivity baseActivity = getHost();
            if (baseActivity == null) {
                return;
            }

            String path = data.getPath();
            // Lower-cased first, so "ANIM.GIF" counts as a GIF. Any path ending in "gif" matches,
            // not only ones with a ".gif" extension.
            boolean isGif = path.toLowerCase().endsWith("gif");
            if (isGif) {
                ArrayList<MediaItem> paths = new ArrayList<>();
                paths.add(data);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("IMAGE_PATHS", paths);
                baseActivity.setResult(Activity.RESULT_OK, intent);
                baseActivity.finish();
            } else {
                // The editor gets the item's display name and DEFAULT_SQUARE true.
                Intent intent = new Intent(baseActivity, IMGEditActivity.class);
                intent.putExtra("PREVIEW_PHOTO", data.getDisplayName());
                intent.putExtra("DEFAULT_SQUARE", true);

                baseActivity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent result) {
                        // Cancelling, a null result, or an empty EDIT_PHOTO leaves the picker open
                        // and returns nothing.
                        if (resultCode == Activity.RESULT_OK && result != null) {
                            String editedPath = result.getStringExtra("EDIT_PHOTO");
                            if (!TextUtils.isEmpty(editedPath)) {
                                // The returned MediaItem is the unchanged original. The edited
                                // file is found through this map, using the original path captured
                                // before the editor opened.
                                CacheRegistry.stringMap.put(path, editedPath);
                                ArrayList<MediaItem> paths = new ArrayList<>();
                                paths.add(data);
                                Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("IMAGE_PATHS", paths);
                                baseActivity.setResult(Activity.RESULT_OK, intent);
                                baseActivity.finish();
                            }
                        }
                    }
                });
            }
        } else {
            // Preview path: the tapped item is shown in the bottom container and the picker stays
            // open.
            BottomPreviewFragment newFragment = new BottomPreviewFragment();

            FragmentArgs.putInt(newFragment, "MAX_CNT", maxCount);
            FragmentArgs.putParcelable(newFragment, "PREVIEW_PHOTO", data);

            FragmentManager fm = fragment.getChildFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();

            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved, in which case it is lost on restore.
            transaction.replace(R.id.preview_fragment_container, newFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs after a cell's selection has changed. It reads the selection back from the adapter, so
     * the adapter must already have applied the toggle. contains(data) being true means the item
     * is now selected.
     */
    public final void togglePhotoSelected(View view, int position, MediaItem data) {
        if (data == null) {
            return;
        }
        boolean exists = new File(data.getPath()).exists();
        if (!exists) {
            ToastUtil2.showToast(R.string.social_image_not_exist);
            photoAdapter.removeItem(data);
            return;
        }
        if (photoAdapter.getSelectedItems().contains(data)) {
            Log.verbose(TAG, "点击 选中 " + data.getPath());
        } else {
            Log.verbose(TAG, "点击 取消选中 " + data.getPath());
        }
        // postValue delivers on the main thread later, so updatePhotos sees the new selection only
        // after this method returns.
        viewModel.getDisplayItems().postValue(photoAdapter.getSelectedItems());
    }

    /**
     * Ignores null and the folder already shown. Otherwise it loads the folder's items and marks
     * the current display list as selected in them.
     */
    public final void onFolderChanged(MediaFolder folder) {
        if (currentFolder == folder || folder == null) {
            return;
        }
        Log.verbose(TAG, "目录变化，更新列表 " + folder.getName());
        currentFolder = folder;
        photoAdapter.setDataWithSelection(folder.getItems(), viewModel.getDisplayItems().getValue());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(PickerViewModel.class);
        // Both observers are tied to the fragment's lifecycle, so they stop delivering when it is
        // destroyed.
        viewModel.getSelectedFolder().observe(fragment, folder -> onFolderChanged(folder));
        viewModel.getDisplayItems().observe(fragment, list -> updatePhotos(list));
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MediaItem> photos = viewModel.getDisplayItems().getValue();
        if (photos == null) {
            photos = new ArrayList<>();
        }
        boolean updated = false;
        // Walks from the last index down, so remove(size) never shifts an item still to be
        // checked. With three items and the middle file deleted, indices 2, 1 and 0 are checked,
        // and removing index 1 leaves index 0 in place.
        int size = photos.size();
        size = size - 1;
        while (size >= 0) {
            boolean exists = new File(photos.get(size).getPath()).exists();
            if (!exists) {
                photoAdapter.removeItem(photos.get(size));
                photos.remove(size);
                updated = true;
            }
            size--;
        }
        // One toast for any number of removals. setValue republishes the pruned list
        // synchronously.
        if (updated) {
            ToastUtil2.showToast(R.string.social_image_not_exist);
            viewModel.getDisplayItems().setValue(photos);
        }

    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getHost(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // MAX_CNT defaults to 9 when the launching intent lacks it.
        int maxCount = ActivityExtras.getIntExtra(getHost(), "MAX_CNT", 9);
        // Square mode exists only in single-pick mode. MAX_CNT 1 with DEFAULT_SQUARE true gives
        // true, while MAX_CNT 9 gives false whatever DEFAULT_SQUARE says.
        boolean defaultSquare = maxCount == 1 && ActivityExtras.getBooleanExtra(getHost(), "DEFAULT_SQUARE", false);
        photoAdapter = new PhotoPickerAdapter(maxCount, new PhotoClickListener(this, defaultSquare, maxCount));
        photoAdapter.setItemListener(new PhotoLongClickListener(this));
        recyclerView.setAdapter(photoAdapter);

        // Preselected items from the intent seed the display list. Without them the edit map is
        // cleared, so the new session carries no edited paths from an earlier one.
        ArrayList<MediaItem> photos = ActivityExtras.getParcelableArrayListExtra(getHost(), "IMAGE_PATHS", null);
        if (CollectionUtils.isNotEmpty(photos)) {
            viewModel.getDisplayItems().setValue(photos);
        } else {
            CacheRegistry.stringMap.clear();
        }
    }

}
