/*
 * Drives the publish screen's three-column image grid, whose last entry is a null add placeholder
 * whenever fewer than nine images are present. The adapter and the view model's image list mirror
 * each other. The observer pushes model changes into the adapter, while drag reordering, picker
 * results and resume-time pruning of deleted files write back to the model. A click first passes
 * through a one-time tip dialog and an album-consent dialog, recorded as per-user flags. It then
 * opens either the picker, for the placeholder, or a preview, for an existing photo, with the
 * current images.
 */
package com.meldenex.social.ui.moment.publish.presenter;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import album.ReorderCallback;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.album.imagepicker.ImagePickerActivity;
import com.meldenex.social.ui.album.imagepicker.preview.ImagePickerPreviewActivity2;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.swipe.SwipeLayout;

import app.picker.MediaItem;
import app.privacy.PreferenceUtil;
import app.publish.image.ImagePublishAdapter;
import app.publish.image.PublishImageClickListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

import java.io.File;
import java.util.ArrayList;

import momentpublish.MomentPublishViewModel;

public class MomentPublishImagePresenter extends BasePresenter {

    private MomentPublishViewModel viewModel;
    /**
     * Created with the presenter, so its items outlive each call to setRootView.
     */
    private final ImagePublishAdapter imageAdapter = new ImagePublishAdapter();

    public MomentPublishImagePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getHost(), 3));
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        imageAdapter.setItemListener(new PublishImageClickListener(this));
        recyclerView.setAdapter(imageAdapter);

        // Appends the add placeholder to whatever the adapter holds; an empty adapter becomes
        // [null], a single add tile.
        ArrayList<MediaItem> tmp = new ArrayList<>(imageAdapter.getItems()); // 增加最后一个加号
        tmp.add(null);
        imageAdapter.setData(tmp);

        // After each drag, onImagesMoved copies the adapter's new order into the view model.
        ItemTouchHelper.Callback callback = new ReorderCallback(imageAdapter, 15,
                this::onImagesMoved);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) { // 禁止空间左右滑动时触发滑动返回操作
            swipeLayout.addExcludedView(recyclerView);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(host).get(MomentPublishViewModel.class);
        viewModel.getImages().observe(host, this::onImagesChanged);
    }

    /**
     * Iterates the list without a null check, so this observer expects a non-null value.
     */
    private void onImagesChanged(ArrayList<MediaItem> images) {
        StringBuilder sb = new StringBuilder();
        for (MediaItem image : images) {
            if (image != null) {
                sb.append(new File(image.getDisplayName()).getName()).append(" ");
            }
        }
        Log.verbose(TAG, "已选择 " + sb);
        // Skips setData when CollectionUtils.isSame reports the adapter already holds these items,
        // for example after a change that set both.
        if (!CollectionUtils.isSame(images, imageAdapter.getItems())) {
            imageAdapter.setData(images);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        removeMissingImages();
    }

    /**
     * Files are checked by display name. The list held by the view model is edited in place, and
     * setValue is called afterwards so that observers are notified.
     */
    private void removeMissingImages() { // 用户可能手动在系统相册删除了某张照片，需要移除这些图片
        ArrayList<MediaItem> images = viewModel.getImages().getValue();
        if (images != null) {
            boolean changed = false; // 有照片被移除了？
            // Walks backwards so that removing an index does not skip the entry after it.
            for (int i = images.size() - 1; i >= 0; i--) {
                if (images.get(i) != null) {
                    if (!new File(images.get(i).getDisplayName()).exists()) {
                        images.remove(i);
                        changed = true;
                    }
                }
            }
            if (changed) {
                // For example, nine images with one deleted leave eight whose last is non-null, so
                // a placeholder is appended. [a, b, null] with b deleted becomes [a, null] and
                // needs nothing.
                if (images.size() < 9 && (images.isEmpty() || images.get(images.size() - 1) != null)) { // 照片数量不足9张，且最后一张不是 null，则补上加号
                    //noinspection ConstantConditions
                    images.add(null);
                }
                imageAdapter.setData(images);
                // Notifies the other observers of the image list, such as the publish button's
                // enabled state.
                viewModel.getImages().setValue(images);
            }
        }
    }

    private void onImagesMoved(int from, int to) {
        // from and to are unused: the adapter has already reordered, and its items become the
        // model value. The cast needs getItems to return an ArrayList.
        viewModel.getImages().setValue((ArrayList<MediaItem>) imageAdapter.getItems());
    }

    /**
     * Public static bridge to the private click handler; PublishImageClickListener is built with
     * this presenter.
     */
    public static void dispatchImageClick(MomentPublishImagePresenter presenter, View view, int position, MediaItem item) {
        presenter.onImageClicked(view, position, item);
    }

    private void onAlbumClicked(int position, MediaItem item) {
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", true);
        openImagePicker(position, item);
    }

    /**
     * The tip dialog appears only for the add tile and only until it has been confirmed once.
     * After that, an existing consent opens the picker directly; otherwise the consent dialog asks
     * first.
     */
    private void onImageClicked(View view, int position, MediaItem item) {
        if (item == null && !PreferenceUtil.getUserBoolean("KEY_MOMENT_IMAGE_NOTIFIED", false)) {
            showAlbumTips(position, item);
        } else if (PreferenceUtil.getUserBoolean("KEY_ALLOW_ALBUM", false)) {
            openImagePicker(position, item);
        } else {
            // Declining sets nothing, so the consent dialog shows again on the next click.
            DialogUtil.showConfirmDialog(fragment.requireActivity(), R.string.social_require_album,
                    R.string.social_im_require_album_subtitle, R.string.social_not_agree_now,
                    R.string.social_agree_now, null,
                    () -> onAlbumClicked(position, item));
        }
    }

    private void onAlbumPermissionAccepted(int position, MediaItem item) {
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", true);
        openImagePicker(position, item);
    }

    /**
     * Marks the tip as seen before checking consent, so the tip is not shown again even if consent
     * is then declined.
     */
    private void onAlbumTipConfirmed(int position, MediaItem item) {
        PreferenceUtil.putUserBoolean("KEY_MOMENT_IMAGE_NOTIFIED", true);
        if (PreferenceUtil.getUserBoolean("KEY_ALLOW_ALBUM", false)) {
            openImagePicker(position, item);
        } else {
            DialogUtil.showConfirmDialog(fragment.requireActivity(), R.string.social_require_album,
                    R.string.social_im_require_album_subtitle, R.string.social_not_agree_now,
                    R.string.social_agree_now, null,
                    () -> onAlbumPermissionAccepted(position, item));
        }
    }

    private void showAlbumTips(int position, MediaItem item) {
        // Only the confirm button has an action; closing the dialog any other way leaves the tip
        // flag unset.
        DialogUtil.showConfirmDialog(fragment.requireActivity(), R.string.social_warm_tips,
                R.string.social_moment_image_tips, R.string.social_empty, R.string.social_i_know,
                null,
                () -> onAlbumTipConfirmed(position, item));
    }

    /**
     * Only real images are sent, for example [a, b, null] sends [a, b]. When there are no real
     * images, no extras are added, not even the preview photo.
     */
    private void openImagePicker(int currentPosition, MediaItem currentPhoto) {
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        ArrayList<MediaItem> list = new ArrayList<>(imageAdapter.getItems());
        if (!list.isEmpty() && list.get(list.size() - 1) == null) { // 最后一个为 null，则移除
            list.remove(list.size() - 1);
        }
        Intent intent;
        if (currentPhoto == null) {
            intent = new Intent(activity, ImagePickerActivity.class);
        } else {
            intent = new Intent(activity, ImagePickerPreviewActivity2.class);
        }
        if (!list.isEmpty()) {
            intent.putExtra("IMAGE_PATHS", list);
            if (currentPhoto != null) {
                intent.putExtra("PREVIEW_PHOTO", currentPhoto);
            }
        }
        activity.startActivityForResultWithCallback(intent, this::onPickerResult);
    }

    /**
     * requestCode is ignored. A missing list becomes empty, entries whose files no longer exist
     * are dropped, and a placeholder is appended below nine. For example, nine returned images get
     * no placeholder, while zero give [null].
     */
    private void onPickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("IMAGE_PATHS")) { // 挑选完成
            ArrayList<MediaItem> list = data.getParcelableArrayListExtra("IMAGE_PATHS");
            if (list == null) {
                list = new ArrayList<>();
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) != null) {
                    if (!new File(list.get(i).getDisplayName()).exists()) { // 去掉无效文件
                        list.remove(i);
                    }
                }
            }
            if (list.size() < 9) { // 显示添加按钮
                //noinspection ConstantConditions
                list.add(null);
            }
            imageAdapter.setData(list);
            // Both the adapter and the view model are updated here, so the grid does not depend on
            // the observer's isSame check.
            imageAdapter.notifyDataSetChanged();
            viewModel.getImages().setValue(list);
        }
    }
}
