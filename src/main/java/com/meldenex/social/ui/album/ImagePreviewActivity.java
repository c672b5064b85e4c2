/*
 * Shows one image URL full screen by loading it with Glide into a PhotoView; a tap closes the
 * page. Launchers pass URL and ALLOW_SAVE, and optionally SHOW_AI. When saving is allowed, a long
 * press opens a bottom sheet. Save then passes a per-user consent dialog, and after that either
 * saves directly or first asks for WRITE_EXTERNAL_STORAGE, depending on SDK level. The save loads,
 * scales, watermarks and writes the bitmap on an IO thread behind a loading UI, then shows a toast
 * on the main thread.
 */
package com.meldenex.social.ui.album;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.github.chrisbanes.photoview.PhotoView;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.umeng.pagesdk.PageManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.base2.BaseActivity;
import app.privacy.PreferenceUtil;

/**
 * 大图预览
 */
public class ImagePreviewActivity extends BaseActivity {

    public static final String TAG = "ImagePreviewActivity";

    /**
     * Extra that makes the aiFlag view visible. Only startAiPreview sets it.
     */
    public static final String KEY_SHOW_AI = "SHOW_AI";

    private void onImageClick(View view) {
        finish();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * An empty URL launches nothing. AI previews never allow saving.
     */
    public static void startAiPreview(@NonNull Activity activity, @NonNull AlbumData image) {
        if (TextUtils.isEmpty(image.mImageUrl)) {
            return;
        }
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("URL", image.mImageUrl);
        intent.putExtra("ALLOW_SAVE", false);
        intent.putExtra(KEY_SHOW_AI, true);
        activity.startActivity(intent);
    }

    /**
     * Album photos open with saving disabled.
     */
    public static void startPreview(@NonNull Activity activity, @NonNull AlbumData image) {
        start(activity, image.mImageUrl);
    }

    public static void start(@NonNull Activity activity, String imageUrl) {
        startWithSaveOption(activity, imageUrl, false);
    }

    /**
     * The only launcher that can turn on long-press saving. A null or empty URL returns without
     * starting anything.
     */
    public static void startWithSaveOption(@NonNull Activity activity, String imageUrl, boolean allowSave) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("URL", imageUrl);
        intent.putExtra("ALLOW_SAVE", allowSave);
        activity.startActivity(intent);
    }

    /**
     * Read from the "URL" extra. If it is null or empty, onCreate closes the page.
     */
    @Nullable
    public String imageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // A failure while reading the extra is logged and leaves imageUrl null, which the check
        // below turns into finish().
        try {
            imageUrl = getIntent().getStringExtra("URL");
        } catch (Exception e) {
            Log.error(TAG, "input image invalid", e);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        setContentView(R.layout.image_preview_fragment);

        PhotoView imgView = findViewById(R.id.preview_iv);
        Glide.with(this).load(imageUrl).into(imgView);

        if (SystemInfoUtil.isNavigationBarHidden(this)) {
            // 导航栏隐藏时去掉容器内边距
            findViewById(R.id.preview_iv_container).setPadding(0, 0, 0, 0);
        }

        imgView.setOnClickListener(this::onImageClick);

        // Long-press saving is wired only when the launcher passed ALLOW_SAVE true; it defaults to
        // false.
        if (ActivityExtras.getBooleanExtra(this, "ALLOW_SAVE", false)) {
            imgView.setLongClickable(true);
            imgView.setOnLongClickListener(this::showSaveDialog);
        }

        View aiView = findViewById(R.id.aiFlag);
        // GONE rather than INVISIBLE, so the flag takes no layout space when hidden.
        if (ActivityExtras.getBooleanExtra(this, KEY_SHOW_AI, false)) {
            aiView.setVisibility(View.VISIBLE);
        } else {
            aiView.setVisibility(View.GONE);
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

    /**
     * Returning true consumes the long press, so the tap-to-close click does not also fire.
     */
    public final boolean showSaveDialog(View v) {
        Dialog dialog = DialogUtil.showBottomSheetWithNavPadding(this, R.layout.save_image_dialog);
        dialog.setCanceledOnTouchOutside(true);

        // Debounced so rapid taps do not start several save flows.
        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.saveBtn), v1 -> onSaveClick(dialog, v1));

        ClickUtils.setDebouncedClickListener(dialog.findViewById(R.id.cancel_btn), view -> dismissDialog(dialog, view));

        return true;
    }

    public final void onSaveClick(Dialog dialog, View view) {
        checkStoragePermission();
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Picks the success or failure toast text from the save result.
     */
    public static void showSaveResult(Boolean saved) throws Throwable {
        ToastUtil2.show(saved ? "已保存到相册" : "保存失败");
    }

    /**
     * Runs on the IO thread from saveImage, since it loads the bitmap synchronously. Its Boolean
     * comes straight from the gallery write.
     */
    public final Boolean saveWatermarkedImage() throws Exception {
        Bitmap origin = BitmapUtil.loadBitmapSync(this, imageUrl);
        // 缩放到最多 1920 * 1440 像素
        Bitmap save = BitmapUtil.scaleBitmap(origin, 1920 * 1440);
        Bitmap watermark = BitmapUtil.addWatermark(this, save, R.drawable.watermark);
        return BitmapUtil.saveBitmapToGallery(this, watermark, "", "");
    }

    /**
     * firstSaveError is true only on the direct-save path. A failure there asks for the storage
     * permission and retries once with false. A second failure, or a failure after a permission
     * request, shows the failure toast.
     */
    public final void onSaveError(boolean firstSaveError, Throwable throwable) throws Throwable {
        if (firstSaveError) {
            requestStoragePermission();
        } else {
            ToastUtil2.show("保存失败");
        }
    }

    /**
     * Stores the user's consent, then runs the check again so the flow goes on to the save branch.
     */
    public final void onStoragePermissionGranted() {
        PreferenceUtil.putUserBoolean("KEY_STORAGE_PERMISSION_GRANTED", true);
        checkStoragePermission();
    }

    /**
     * Granted and denied both retry with firstSaveError false. That stops any later failure from
     * requesting permission again and looping.
     */
    public final void requestStoragePermission() {
        PermissionUtil.request(ImagePreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                saveImage(false);
            }

            @Override
            public void onDenied() {
                saveImage(false);
            }
        });
    }

    /**
     * The callable runs on io and its result arrives on the main thread. The chain is disposed at
     * DESTROY and is wrapped with a loading UI.
     */
    public final void saveImage(boolean firstSaveError) {
        new ObservableWithLoading<>(Observable.fromCallable(this::saveWatermarkedImage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY)),
            getSupportFragmentManager(), true)
            .subscribe(ImagePreviewActivity::showSaveResult, t -> onSaveError(firstSaveError, t));
    }

    /**
     * Without stored consent, a confirm dialog is shown, and agreeing calls
     * onStoragePermissionGranted. With consent on SDK 30 or higher, the save starts directly with
     * firstSaveError true. On SDK 29 or lower, the permission is requested first.
     */
    public final void checkStoragePermission() {
        if (!PreferenceUtil.getUserBoolean("KEY_STORAGE_PERMISSION_GRANTED", false)) {
            DialogUtil.showConfirmDialog(this,
                R.string.social_request_storage,
                R.string.social_request_storage_tips,
                R.string.social_not_agree_now,
                R.string.social_agree_now,
                null,
                this::onStoragePermissionGranted);
        } else if (Build.VERSION.SDK_INT > 29) {
            saveImage(true);
        } else {
            requestStoragePermission();
        }
    }
}
