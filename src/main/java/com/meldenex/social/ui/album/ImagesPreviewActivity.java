/*
 * Shows a swipeable full-screen preview of several album images, with tabs under the pager as a
 * page indicator, and saves a long-pressed image to the gallery. The static launchers send a
 * single image to ImagePreviewActivity and only lists of two or more here, passing the Images
 * object as a serializable extra. onCreate reads it back, finishes on a missing or empty list,
 * feeds the pager adapter and jumps to the requested index. Saving runs checkStoragePermission,
 * then an in-app consent dialog, then either a direct save or a system permission request, and
 * saveImage does the bitmap work off the main thread and reports the result with a toast.
 */
package com.meldenex.social.ui.album;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.base2.BaseActivity;
import album.ImagePreviewListener;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.privacy.PreferenceUtil;

import com.meldenex.social.R;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.umeng.pagesdk.PageManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

// 滑动形式图片预览
public class ImagesPreviewActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent; stays null when the extra is missing or cannot be
     * cast, and the activity then finishes at once.
     */
    @Nullable
    public Images images;

    /**
     * Wraps a moment's image list with the start index; the index is not checked here, and
     * onCreate ignores it when it lies outside the list.
     */
    public static void startPreview(@NonNull Activity context, MomentData data, int index,
                                    boolean allowSave) {
        if (data == null || data.mImageList == null || data.mImageList.isEmpty()) {
            return;
        }
        Images imageList = new Images();
        imageList.urls = data.mImageList;
        imageList.index = index;
        launchPreview(context, imageList, allowSave);
    }

    public static void launchPreview(@NonNull Activity context, Images images, boolean allowSave) {
        if (images == null || images.urls == null || images.urls.isEmpty()) {
            return;
        }
        // One image goes to the single-image screen, which gets only the URL string; two or more
        // come to this activity.
        if (images.urls.size() == 1) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra("URL", images.urls.get(0).mImageUrl);
            intent.putExtra("ALLOW_SAVE", allowSave);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ImagesPreviewActivity.class);
            // The whole Images object goes under the same URL key, and onCreate reads it back with
            // getSerializableExtra.
            intent.putExtra("URL", images);
            intent.putExtra("ALLOW_SAVE", allowSave);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The page-trace begin and end calls are paired around each lifecycle step, so the early
        // return below closes the onCreate trace before leaving, just like the normal end.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // A failed cast or deserialization is logged and leaves images null, which the next check
        // turns into finish().
        try {
            images = (Images) getIntent().getSerializableExtra("URL");
        } catch (Exception ex) {
            Log.errorWithCrashLog(TAG, "input image invalid", ex);
        }
        if (images == null || !CollectionUtils.isNotEmpty(images.urls)) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        setContentView(R.layout.images_preview_fragment);
        // When the navigation bar is hidden, the container's padding is cleared on all sides so
        // the preview fills it edge to edge.
        if (SystemInfoUtil.isNavigationBarHidden(this)) {
            findViewById(R.id.preview_iv_container).setPadding(0, 0, 0, 0);
        }
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        PreviewAdapter adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        adapter.setItemListener(new ImagePreviewListener(this));
        adapter.setData(images.urls);

        // Tabs serve only as a page indicator; launchPreview routes a single URL elsewhere, and
        // with one URL no tabs are attached.
        if (images.urls.size() > 1) {
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Marks only the chosen tab's custom view as selected, so the indicator
                    // follows the current page; tabs without a custom view are skipped.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab1 = tabLayout.getTabAt(i);
                        if (tab1 != null && tab1.getCustomView() != null) {
                            tab1.getCustomView().setSelected(tab1 == tab);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Creates one tab per pager page, each with the images_tab view from configureTab;
            // attach must come after setAdapter, because the mediator needs the pager's adapter to
            // know the page count.
            TabLayoutMediator mediator =
                new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> configureTab(tab, position));
            mediator.attach();
        }

        // For example, index 2 with three URLs opens the third page without animation, while index
        // 3 or -1 leaves the pager on the first page.
        if (images.index >= 0 && images.index < images.urls.size()) {
            viewPager.setCurrentItem(images.index, false);
        }
        final SwipeLayout swipeLayout = findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(viewPager);
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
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

    public final void finishPreview(View view, int position, AlbumData data) {
        finish();
    }

    /**
     * Pager adapter over the AlbumData list; each page is a zoomable PhotoView that Glide loads
     * from the item's URL.
     */
    public class PreviewAdapter extends BaseListAdapter<AlbumData, PreviewAdapter.PreviewViewHolder> {

        @NonNull
        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_image_item,
                    parent, false);
            PreviewViewHolder holder = new PreviewViewHolder(itemView);
            return holder;
        }

        public class PreviewViewHolder extends BaseViewHolder<AlbumData> {
            public PhotoView photoView;

            public PreviewViewHolder(@NonNull View itemView) {
                super(itemView);
                photoView = (PhotoView) itemView.findViewById(R.id.preview_iv);
            }

            /**
             * Starts the permission-checked save for this page's URL and closes the sheet; the
             * save flow carries on after the dialog is gone.
             */
            public final void onSaveClicked(AlbumData data, Dialog dialog, View v) {
                invokeSaveImageUrl(ImagesPreviewActivity.this, data.mImageUrl);
                dialog.dismiss();
            }

            public static void dismissDialog(Dialog dialog, View v) {
                dialog.dismiss();
            }

            /**
             * Opens the save or cancel bottom sheet for this page's item; returning true consumes
             * the long press.
             */
            public final boolean onImageLongClick(AlbumData data, View view) {
                Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(ImagesPreviewActivity.this,
                    R.layout.save_image_dialog);
                dialog.setCanceledOnTouchOutside(true);
                View saveButton = dialog.findViewById(R.id.saveBtn);
                ClickUtils.setDebouncedClickListener(saveButton,
                    v -> onSaveClicked(data, dialog, v));
                View cancel_btn = dialog.findViewById(R.id.cancel_btn);
                ClickUtils.setDebouncedClickListener(cancel_btn, v -> dismissDialog(dialog, v));
                return true;
            }

            /**
             * Listeners are reset on every bind with the current item, so a recycled holder acts
             * on the image it now shows rather than an earlier page.
             */
            @Override
            public void bind(int position, AlbumData data) {
                Glide.with(photoView).load(data.mImageUrl).into(photoView);

                photoView.setLongClickable(true);
                photoView.setOnLongClickListener(v -> onImageLongClick(data, v));
            }
        }
    }

    public final void configureTab(TabLayout.Tab tab, int position) {
        View customTabView =
            LayoutInflater.from(ImagesPreviewActivity.this).inflate(R.layout.images_tab, null);
        tab.setCustomView(customTabView);
    }

    /**
     * Runs on the main thread after saveImageToGallery returns; true shows the saved toast and
     * false shows the failure toast.
     */
    public static void onSaveResult(Boolean success) throws Throwable {
        ToastUtil2.showToast(success ? "已保存到相册" : "保存失败");
    }

    /**
     * Called on an io thread by saveImage. It loads the bitmap synchronously, scales it with
     * BitmapUtil, overlays the watermark drawable and writes the result to the gallery, returning
     * the save result. Any exception goes to handleSaveError.
     */
    public final Boolean saveImageToGallery(String url) throws Exception {
        Bitmap original = BitmapUtil.loadBitmapSync(this, url);

        Bitmap scaled = BitmapUtil.scaleBitmap(original, 2764800);
        Bitmap watermarked = BitmapUtil.addWatermark(this, scaled, R.drawable.watermark);

        return BitmapUtil.saveBitmapToGallery(this, watermarked, "", "");
    }


    /**
     * request is true only for the direct save on newer SDKs. A failure there asks for the storage
     * permission, while a failure of the retried save, which has request false, only shows a
     * toast, so the flow cannot loop.
     */
    public final void handleSaveError(boolean request, String userImageUrl, Throwable throwable) throws Throwable {
        if (request) {
            requestStoragePermission(userImageUrl);
        } else {
            ToastUtil2.showToast("保存失败");
        }
    }

    /**
     * Static bridges that let the nested holder and the permission callback reach the instance
     * methods.
     */
    public static void invokeSaveImage(ImagesPreviewActivity activity, boolean request, String userImageUrl) {
        activity.saveImage(request, userImageUrl);
    }

    public static void invokeSaveImageUrl(ImagesPreviewActivity activity, String mImageUrl) {
        activity.checkStoragePermission(mImageUrl);
    }

    /**
     * Runs when the user accepts the in-app consent dialog: the flag is stored per user and the
     * check runs again, which now takes one of the save branches.
     */
    public final void onStoragePermissionGranted(String userImageUrl) {
        PreferenceUtil.putUserBoolean("KEY_STORAGE_PERMISSION_GRANTED", true);
        checkStoragePermission(userImageUrl);
    }

    /**
     * Either outcome of the system request retries the save once with request false.
     */
    public final void requestStoragePermission(String userImageUrl) {
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    invokeSaveImage(ImagesPreviewActivity.this, false, userImageUrl);
                }

                @Override
                public void onDenied() {
                    invokeSaveImage(ImagesPreviewActivity.this, false, userImageUrl);
                }
            });
    }

    /**
     * The callable runs on Schedulers.io and the result comes back on the main thread, with a
     * loading dialog shown meanwhile. The chain is bound to DESTROY, so no toast or permission
     * request runs after the activity is destroyed.
     */
    public final void saveImage(boolean request, String userImageUrl) {
        new ObservableWithLoading<>(
            Observable.fromCallable(() -> saveImageToGallery(userImageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)),
            getSupportFragmentManager(), true)
            .subscribe(
                result -> onSaveResult(result),
                throwable -> handleSaveError(request, userImageUrl, throwable)
            );
    }

    /**
     * The preference flag records only the acceptance of the app's own consent dialog, not the
     * system grant. Once it is set, the image is saved directly with request true on versions
     * above Android Q, and on Q or lower the system permission is requested first.
     */
    public final void checkStoragePermission(String userImageUrl) {
        boolean granted = PreferenceUtil.getUserBoolean("KEY_STORAGE_PERMISSION_GRANTED", false);
        if (!granted) {
            DialogUtil.showConfirmDialog(this, R.string.social_request_storage,
                R.string.social_request_storage_tips,
                R.string.social_not_agree_now, R.string.social_agree_now, null,
                () -> onStoragePermissionGranted(userImageUrl));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveImage(true, userImageUrl);
        } else {
            requestStoragePermission(userImageUrl);
        }
    }
}
