/*
 * Drives a full-screen preview. A ViewPager2 pages through the first folder's items, or through
 * the selection when no folders are loaded, and a horizontal strip shows the selected items.
 * currentPhoto links the two views. switchPhoto moves the pager, highlights the matching thumbnail
 * and sets the check icon, and toggleCurrentSelected adds currentPhoto to the strip or removes it.
 * Selection changes are written back to the activity-scoped PickerViewModel display list as new
 * lists. Dragging a thumbnail applies the same move to both adapters. onCreate has to run before
 * setRootView, which reads the view model.
 */
package com.meldenex.social.ui.album.imagepicker.preview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import album.AlbumMoveCallback;

import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.picker.MediaFolder;
import app.picker.MediaItem;
import app.picker.PickerViewModel;
import app.preview.PreviewClickListener;
import app.preview.PreviewPagerAdapter;
import app.preview.PreviewThumbAdapter;
import app.privacy.CacheRegistry;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.imaging.IMGEditActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览功能页，展示照片列表、选择照片
 * 支持禁止swipe关闭，控制预览列表及选中项
 */
public class PreviewPresenter extends BasePresenter {

    public View editButton;

    public ImageView selectedIcon;

    /**
     * Set in setRootView. onStop reads it, so onStop relies on setRootView having run.
     */
    public ViewPager2 viewPager;

    public RecyclerView thumbnailList;

    public LinearLayoutManager thumbnailLayoutManager;

    /**
     * Adapter of the thumbnail strip. Its item list is the working selection that
     * toggleCurrentSelected edits.
     */
    public final PreviewThumbAdapter selectedAdapter = new PreviewThumbAdapter();

    /**
     * Pager adapter holding every item that can be paged through.
     */
    public final PreviewPagerAdapter previewAdapter = new PreviewPagerAdapter();

    /**
     * Item currently shown. It stays null until switchPhoto receives a non-null item.
     */
    public MediaItem currentPhoto;

    /**
     * MAX_CNT from the fragment arguments. Integer.MAX_VALUE when unset, so the limit toast never
     * fires.
     */
    public int maxCount = Integer.MAX_VALUE;

    public MediaFolder currentFolder;

    public PickerViewModel viewModel;

    public PreviewPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Static accessors used by the listener objects and the anonymous editor callback.
     */
    public static void dispatchItemClick(PreviewPresenter presenter, View itemView, int position, MediaItem data) {
        presenter.handleItemClick(itemView, position, data);
    }

    public static PreviewPagerAdapter getPreviewAdapter(PreviewPresenter presenter) {
        return presenter.previewAdapter;
    }

    public static PreviewThumbAdapter getSelectedAdapter(PreviewPresenter presenter) {
        return presenter.selectedAdapter;
    }

    public static PickerViewModel getViewModel(PreviewPresenter presenter) {
        return presenter.viewModel;
    }

    public static void dispatchSwitchPhoto(PreviewPresenter presenter, MediaItem photo, boolean fromViewHolder) {
        presenter.switchPhoto(photo, fromViewHolder);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(PickerViewModel.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        previewAdapter.notifyItemChanged(viewPager.getCurrentItem());
    }

    private void onSelectedIconClick(View v) {
        toggleCurrentSelected();
    }

    private void onEditClick(View v) {
        editCurrentPhoto();
    }

    /**
     * Opens the editor for currentPhoto. On RESULT_OK with a non-empty EDIT_PHOTO, it maps the
     * original path to the edited one and rebinds both adapters in full.
     */
    private void editCurrentPhoto() {
        BaseActivity baseActivity = getHost();
        if (currentPhoto != null && baseActivity != null) {
            // Captured before launching, so the mapping is keyed by the photo that was edited even
            // if currentPhoto changes before the result arrives.
            final String path = currentPhoto.getPath();
            Intent intent = new Intent(baseActivity, IMGEditActivity.class);
            intent.putExtra("PREVIEW_PHOTO", currentPhoto.getDisplayName());
            baseActivity.startActivityForResultWithCallback(intent, new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String path2 = data.getStringExtra("EDIT_PHOTO");
                        if (!TextUtils.isEmpty(path2)) {
                            CacheRegistry.stringMap.put(path, path2);
                            getPreviewAdapter(PreviewPresenter.this).notifyDataSetChanged();
                            getSelectedAdapter(PreviewPresenter.this).notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    public final void handleItemClick(View itemView, int position, MediaItem data) {
        switchPhoto(data, false);
    }

    /**
     * The check icon's state decides the direction. Unchecking removes currentPhoto from the
     * strip. Checking with maxCount 1 replaces the selection. With maxCount 3 and three items
     * already selected, 3 <= 3, so it toasts the limit and changes nothing. Otherwise currentPhoto
     * is appended, highlighted and scrolled into view.
     */
    public final void toggleCurrentSelected() {
        if (currentPhoto == null) {
            Log.verbose(TAG, "switchCurrentPhotoSelectedStatus status invalid.");
            return;
        }
        Log.verbose(TAG, "switchCurrentPhotoSelectedStatus");
        List<MediaItem> selectedList = selectedAdapter.getItems();
        if (selectedIcon.isSelected()) {
            int index = selectedAdapter.getItems().indexOf(currentPhoto);
            selectedAdapter.removeItem(index);
            selectedIcon.setSelected(false);
        } else {
            if (maxCount == 1) {
                selectedList.clear();
            } else if (maxCount > 0 && maxCount <= selectedList.size()) {
                ToastUtil2.showTextToast(String.format(SocialApp.a().getString(R.string.social_max_select_images_toast), maxCount));
                return;
            }
            selectedAdapter.appendItem(currentPhoto);
            selectedAdapter.setSelectedItem(currentPhoto);
            thumbnailList.scrollToPosition(selectedList.size() - 1);
            selectedIcon.setSelected(true);
        }
        // A copy is published, so observers of the display list do not share the adapter's list.
        viewModel.getDisplayItems().setValue(new ArrayList<>(selectedAdapter.getItems()));
    }

    /**
     * @param photo          要切换到的照片，可为 null
     * @param fromViewHolder 是否是用户滑动切换
     */
    public final void switchPhoto(MediaItem photo, boolean fromViewHolder) {
        // Runs before the early return, so even a null or repeated photo updates the edit button.
        // Videos hide it with INVISIBLE, which keeps its layout space.
        boolean validSelected = (photo != null && !photo.isVideo());
        editButton.setVisibility(validSelected ? View.VISIBLE : View.INVISIBLE);
        if (photo == null || currentPhoto == photo) {
            Log.verbose(TAG, "switchPhoto, do noting, " + photo);
            return;
        }
        Log.verbose(TAG, "switchPhoto");
        currentPhoto = photo;
        // currentPhoto is already set, so the onPageSelected callback fired by this setCurrentItem
        // calls switchPhoto with the same item and returns early. A page change the pager itself
        // reported skips this jump.
        if (!fromViewHolder) {
            viewPager.setCurrentItem(previewAdapter.getItems().indexOf(photo), false);
        }
        // The strip highlight follows the item, and is -1 when the item is not selected. The strip
        // scrolls only when the thumbnail is outside the visible range: index 7 with positions 2
        // to 5 visible scrolls, index 3 does not.
        int selectedIndex = selectedAdapter.getItems().indexOf(photo);
        if (selectedIndex != selectedAdapter.getSelectedPosition()) {
            if (selectedIndex < 0) {
                selectedAdapter.setSelectedPosition(-1);
            } else {
                int firstVisiblePosition = thumbnailLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = thumbnailLayoutManager.findLastVisibleItemPosition();
                selectedAdapter.setSelectedPosition(selectedIndex);
                if (selectedIndex < firstVisiblePosition || selectedIndex > lastVisiblePosition) {
                    thumbnailList.smoothScrollToPosition(selectedIndex);
                }
            }
        }
        List<MediaItem> selected = viewModel.getDisplayItems().getValue();
        // The check icon mirrors whether the item is in the strip.
        selectedIcon.setSelected(selectedIndex >= 0);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        selectedIcon = rootView.findViewById(R.id.preview_item_selected_iv);

        thumbnailList = rootView.findViewById(R.id.preview_recycler_view);

        thumbnailLayoutManager = new LinearLayoutManager(rootView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(thumbnailLayoutManager);
        thumbnailList.setAdapter(selectedAdapter);

        // Working copy of the display list, so the strip never holds the view model's own list.
        final List<MediaItem> selected = new ArrayList<>();
        List<MediaItem> selected2 = viewModel.getDisplayItems().getValue();
        if (selected2 != null) {
            selected.addAll(selected2);
        }

        List<MediaFolder> folder = viewModel.getFolders().getValue();
        final List<MediaItem> data;
        // Pages show the first folder's items when folders are loaded. Otherwise only the selected
        // items can be paged through.
        if (CollectionUtils.isNotEmpty(folder)) {
            data = folder.get(0).getItems();
        } else {
            data = new ArrayList<>(selected);
        }
        fragment.getArguments();
        maxCount = FragmentArgs.getInt(fragment, "MAX_CNT", Integer.MAX_VALUE);
        // Single-pick mode hides the check icon, and INVISIBLE keeps its space in the layout.
        if (maxCount == 1) {
            selectedIcon.setVisibility(View.INVISIBLE);
        }

        editButton = rootView.findViewById(R.id.edit_tv);

        selectedAdapter.setData(selected);

        viewPager = rootView.findViewById(R.id.view_pager);
        // Keeps one neighbouring page alive on each side.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(previewAdapter);
        previewAdapter.bindPager(viewPager);
        previewAdapter.setData(data);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Looks the position up in data, the list given to the pager adapter.
                // fromViewHolder true keeps switchPhoto from moving the pager again.
                switchPhoto(data.get(position), true);
            }
        });
        selectedAdapter.setItemListener(new PreviewClickListener(this));

        selectedIcon.setOnClickListener(v -> onSelectedIconClick(v));
        // Excluding both scrolling views lets their horizontal drags scroll them instead of being
        // taken by the surrounding SwipeLayout.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(thumbnailList);
            swipeLayout.addExcludedView(viewPager);
        }
        // Starts on PREVIEW_PHOTO, or else on the first selected item. With neither,
        // switchPhoto(null) only hides the edit button and currentPhoto stays null.
        MediaItem startPhoto = (MediaItem) FragmentArgs.getParcelable(fragment, "PREVIEW_PHOTO");
        if (startPhoto == null && CollectionUtils.isNotEmpty(selected)) {
            startPhoto = selected.get(0);
        }

        switchPhoto(startPhoto, false);
        // A thumbnail drag applies the same from and to positions to the pager adapter. It then
        // rebuilds the display list in the strip's new order, keeping only items already in it.
        AlbumMoveCallback mCallback = new AlbumMoveCallback(selectedAdapter, 0x0000000F, new AlbumMoveCallback.OnMoveListener(){
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                //预览列表也带着变化
                previewAdapter.moveItem(fromPosition, toPosition);
                List<MediaItem> mediaItemList =
                        new ArrayList<>();
                List<MediaItem> shownList = viewModel.getDisplayItems().getValue();

                for (MediaItem photoPickItem :
                        selectedAdapter.getItems()) {
                    if(shownList.contains(photoPickItem))
                        mediaItemList.add(photoPickItem);
                }

                viewModel.getDisplayItems().setValue(mediaItemList);

            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(thumbnailList);
        // Debounced so that rapid taps open the editor only once.
        ClickUtils.setDebouncedClickListener(editButton, v -> onEditClick(v));
        // In single-pick mode the strip is GONE and takes no space.
        if (maxCount == 1) {

            rootView.findViewById(R.id.preview_recycler_view).setVisibility(View.GONE);
        }

    }

}
