/*
 * Drives the source-photo step of avatar making. The user takes a picture or picks one from the
 * album. The photo is loaded on an io thread, rotated by its stored rotation and scaled, then
 * published as a Bitmap, or as a Uri when no decode is needed or loading fails, to the
 * activity-scoped AvatarViewModel. refreshPreview then shows either the select layout or the photo
 * and enables the make button. generateAvatar logs the style list and sets the fragment-scoped
 * status to ANIM_MAKING, and onStatusChanged then hides the preview. The view fields stay null
 * until setRootView runs. Camera files go into tempFiles and are deleted in onDestroy, except one
 * that is still shown.
 */
package com.meldenex.social.ui.avatar.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;
import app.avatar.AvatarViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.widget.ZoomImageView;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle4.android.FragmentEvent;

import avatarpreview.CameraPermissionCallback;
import avatarmodel.PreviewViewModel;
import avatarpreview.SourceSelectDialog;

import app.async.AsyncTaskRunner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SourcePreviewPresenter extends BasePresenter {

    public static final String TAG = "SourcePreviewPresenter";

    public View previewLayout;
    public ZoomImageView previewImage;
    public View selectImageLayout;
    public Button makeButton;

    /**
     * The last value handed to Glide, compared by reference so the same object is not reloaded on
     * each refresh.
     */
    public Object lastShownValue;

    @NonNull
    public final AvatarViewModel avatarViewModel;
    @NonNull
    public final PreviewViewModel statusViewModel;

    /**
     * Camera output files created while this presenter lives; onDestroy deletes them.
     */
    public final List<File> tempFiles = new ArrayList<>();

    public SourcePreviewPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
        // The photo model is activity-scoped, so the chosen photo outlives this fragment; the
        // status model is scoped to the fragment.
        avatarViewModel = new ViewModelProvider(fragment.requireActivity()).get(AvatarViewModel.class);
        statusViewModel = new ViewModelProvider(fragment).get(PreviewViewModel.class);
        statusViewModel.getStatusLiveData().observe(fragment, this::onStatusChanged);
    }

    /**
     * Static access to the private openCamera for code that holds a presenter.
     */
    public static void launchCamera(SourcePreviewPresenter p) {
        p.openCamera();
    }

    /**
     * Returns a rotated and scaled Bitmap, or the original Uri if opening, decoding, rotating or
     * scaling throws, so the caller always gets something Glide can show.
     */
    public static Parcelable loadRotatedBitmap(Uri photoUri) throws Exception {
        try (InputStream imageStream = SocialApp.getInstance().getContentResolver().openInputStream(photoUri)) {
            Bitmap sourceBitmap = BitmapFactory.decodeStream(imageStream);

            int rotation = BitmapUtil.getRotationFromUri(photoUri);
            Log.verbose(TAG, "读取旋转角度成功 rotation:" + rotation);

            Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(sourceBitmap, rotation);

            return BitmapUtil.scaleBitmap(rotatedBitmap, 1980);
        } catch (Exception e) {
            Log.errorWithCrashLog(TAG, "读取旋转角度失败", e);
            // fall back to showing the original uri
            return photoUri;
        }
    }

    /**
     * Reads the rotation from the content Uri but decodes pixels from the file. With no rotation
     * it returns the file Uri and skips decoding. Exceptions propagate to onFileLoadError, which
     * falls back to the file Uri.
     */
    public static Parcelable loadRotatedFile(Uri photoUri, File file) throws Exception {
        int rotation = BitmapUtil.getRotationFromUri(photoUri);
        Log.verbose(TAG, "读取旋转角度成功 rotation:" + rotation);
        if (rotation != 0) {
            Bitmap sourceBitmap = BitmapUtil.loadBitmapFromUri(Uri.fromFile(file));
            Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(sourceBitmap, rotation);
            return BitmapUtil.scaleBitmap(rotatedBitmap, 1980);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Only SOURCE shows and refreshes the preview; any other status hides it and keeps the view
     * model value.
     */
    private void onStatusChanged(EPreviewStatus ePreviewStatus) {
        if (ePreviewStatus == EPreviewStatus.SOURCE) {
            Log.verbose(TAG, "enter source preview mode");
            previewLayout.setVisibility(View.VISIBLE);
            refreshPreview();
        } else {
            previewLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each file is tried once; a failed delete is only logged.
     */
    public static void deleteFiles(List<File> filesToDelete) {
        for (File file : filesToDelete) {
            boolean deleted = file.delete();
            Log.error(TAG, file + "  delete " + deleted);
        }
    }

    private void onSelectImageLayoutClick(View view) {
        showSelectImageDialog();
    }

    private void onRetakeClick(View view) {
        showSelectImageDialog();
    }

    private void onMakeClick(View view) {
        generateAvatar();
    }


    /**
     * The camera writes its full image to a FileProvider Uri for a timestamped cache file. The
     * file is added to tempFiles before launch, so it is deleted even if the capture is cancelled.
     * Deleting it first removes any leftover with the same name.
     */
    private void openCamera() {
        Log.error(TAG, "takePicture");
        Context context = getHost();
        if (context == null) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A null resolveActivity means no app handles image capture, so a toast is shown instead.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File file = new File(SocialApp.getInstance().getCacheDir(), "new-avatar" + System.currentTimeMillis() + ".jpg");
            tempFiles.add(file);
            boolean deleted = file.delete();
            Log.error(TAG, "deleteResult " + deleted);
            Uri photoUri = FileProvider.getUriForFile(getHost(), "com.meldenex.social.fileprovider", file);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            getHost()
                    .startActivityForResultWithCallback(takePictureIntent, (request, result, data) -> {
                        onTakePictureResult(photoUri, file, request, result, data);
                    });
        } else {
            ToastUtil2.showToast(R.string.social_cannot_find_camera);
            Log.error(TAG, "don't find camera");
        }
    }

    public final void pickFromAlbum() {
        // Album consent is stored per user. Until it is granted, a confirm dialog runs
        // allowAlbumAndPick on agree, and its other button does nothing.
        boolean isAlbumAllowed = PreferenceUtil.getUserBoolean("KEY_ALLOW_ALBUM", false);
        if (isAlbumAllowed) {
            openAlbum();
        } else {
            DialogUtil.showConfirmDialog(fragment.requireActivity(),
                    R.string.social_require_album,
                    R.string.social_require_album_subtitle,
                    R.string.social_not_agree_now,
                    R.string.social_agree_now,
                    null,
                    this::allowAlbumAndPick);
        }
    }

    public final void loadBitmapAsync(@NonNull Uri photoUri) {
        // ossUrls is cleared before the new photo is published, so nothing in it carries over from
        // the earlier photo.
        avatarViewModel.ossUrls.clear();
        // A loading dialog shows while the callable runs on io. Results come back on the main
        // thread, and binding until DESTROY_VIEW stops callbacks once the fragment's views are
        // gone.
        new ObservableWithLoading<>(
                Observable.fromCallable(() -> loadRotatedBitmap(photoUri))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.<Parcelable>bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(), true)
                .subscribe(this::onBitmapLoaded, e -> onLoadError(photoUri, e));
    }

    public final void loadFileAsync(@NonNull Uri photoUri, @NonNull File file) {
        avatarViewModel.ossUrls.clear();
        new ObservableWithLoading<>(
                Observable.fromCallable(() -> loadRotatedFile(photoUri, file))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.<Parcelable>bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(), true)
                .subscribe(this::onFileLoaded, e -> onFileLoadError(file, e));
    }

    /**
     * 能够访问相册的回调
     */
    public final void allowAlbumAndPick() {
        PreferenceUtil.putUserBoolean("KEY_ALLOW_ALBUM", true);
        openAlbum();
    }

    /**
     * Each load callback sets the shared value and then calls refreshPreview directly, because
     * nothing here observes the bitmap live data.
     */
    public final void onBitmapLoaded(Parcelable bitmap) throws Throwable {
        Log.verbose(TAG, "设置头像" + bitmap);
        avatarViewModel.getBitmapLiveData().setValue(bitmap);
        refreshPreview();
    }

    public final void onLoadError(Uri photoUri, Throwable e) throws Throwable {
        Log.errorWithCrashLog(TAG, "失败", e);
        avatarViewModel.getBitmapLiveData().setValue(photoUri);
        refreshPreview();
    }

    public final void onFileLoaded(Parcelable parcelable) throws Throwable {
        Log.verbose(TAG, "设置头像" + parcelable);
        avatarViewModel.getBitmapLiveData().setValue(parcelable);
        refreshPreview();
    }

    /**
     * Falls back to the file's own Uri, so a captured photo is still shown unrotated.
     */
    public final void onFileLoadError(File file, Throwable e) throws Throwable {
        Log.errorWithCrashLog(TAG, "读取旋转角度失败", e);
        avatarViewModel.getBitmapLiveData().setValue(Uri.fromFile(file));
        refreshPreview();
    }

    public final void handleAlbumIntent(Intent data) {
        loadBitmapAsync(data.getData());
    }

    public final void onPickImageResult(int request, int result, Intent data) {
        // A cancelled pick or a result without a Uri is only logged. Posting to rootView defers
        // loading until after the result callback returns.
        if (result == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.verbose(TAG, "pick image result ok");
            rootView.post(() -> handleAlbumIntent(data));
        } else {
            Log.verbose(TAG, "pick image result failed resultCode：" + result);
        }
    }

    public final void onSourceOptionClick(BaseActivity host, View v) {

        if (v.getId() == R.id.take_picture) {
            if (!PermissionUtil.hasPermissions(Manifest.permission.CAMERA)) {
                PermissionUtil.requestPermission(host, Manifest.permission.CAMERA, new CameraPermissionCallback(this));
            } else {
                openCamera();
            }
        } else if (v.getId() == R.id.select_from_album) {
            pickFromAlbum();
        }
    }

    public final void onCameraImage(Uri photoUri, File file) {
        loadFileAsync(photoUri, file);
    }

    public final void onTakePictureResult(Uri photoUri, File file, int request, int result, Intent data) {
        // Only RESULT_OK loads the file; on cancel the empty temp file stays in tempFiles for
        // onDestroy.
        if (result == Activity.RESULT_OK) {
            Log.verbose(TAG, "take picture result ok");
            rootView.post(() -> onCameraImage(photoUri, file));
        } else {
            Log.verbose(TAG, "take picture result resultCode：" + result);
        }
    }

    /**
     * Does nothing, and leaves the status unchanged, until the style types are loaded. The logged
     * value joins id:name pairs; for example, types (7, "Oil") and (9, "Ink") give
     * "{7:Oil,9:Ink}". A comma is added only once the builder holds more than the opening brace.
     */
    public final void generateAvatar() {
        if (avatarViewModel.getAnimTypesLiveData().getValue() == null) {
            return;
        }

        StringBuilder builder = new StringBuilder("{");
        for (AvatarAnimTypeData.AvatarAnimType animType : avatarViewModel.getAnimTypesLiveData().getValue()) {
            if (builder.length() > 1) {
                builder.append(",");
            }

            builder.append(animType.mAlgoId).append(":").append(StringUtil.nullToEmpty(animType.mName));

        }
        builder.append("}");

        EventTracker.trackPageWithParam(getHost(), "avatar_generation", "avatar_style", builder.toString());

        // Setting the status triggers onStatusChanged, which hides the source preview.
        statusViewModel.getStatusLiveData().setValue(EPreviewStatus.ANIM_MAKING);
    }

    /**
     * 打开相册
     */

    public final void openAlbum() {
        Log.error(TAG, "selectImageFromAlbum");
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResultWithCallback(intent, this::onPickImageResult);
    }

    /**
     * 只是改变预览
     */
    public final void refreshPreview() {
        // The value is a Bitmap or Uri; null means no photo yet, so the make button stays
        // disabled.
        Object bitmap = avatarViewModel.getBitmapLiveData().getValue();
        // 没有原图片则直接显示选择图片页
        if (bitmap == null) {
            selectImageLayout.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.INVISIBLE);
            makeButton.setEnabled(false);
        } else {
            // 显示图片预览页
            selectImageLayout.setVisibility(View.INVISIBLE);
            previewImage.setVisibility(View.VISIBLE);

            // Clearing first cancels the previous Glide request. A value that is neither a Bitmap
            // nor a Uri leaves the view cleared but is still recorded.
            if (lastShownValue != bitmap) {
                lastShownValue = bitmap;
                Glide.with(fragment).clear(previewImage);
                if (bitmap instanceof Bitmap) {
                    Glide.with(fragment).load((Bitmap) bitmap).into(previewImage);
                } else if (bitmap instanceof Uri) {
                    Glide.with(fragment).load((Uri) bitmap).into(previewImage);
                }
            }

            makeButton.setEnabled(true);
        }
    }

    /**
     * 选择图片的弹框
     */
    public final void showSelectImageDialog() {
        Log.verbose(TAG, "showSelectImageDialog");
        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        SourceSelectDialog dialog = new SourceSelectDialog();
        // The activity captured here is used later if the camera permission has to be requested.
        dialog.setOptionClickListener(v -> onSourceOptionClick(activity, v));
        dialog.show(fragment.getChildFragmentManager(), "select_avatar");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Works on a copy so the shown file can be removed without changing tempFiles. File.equals
        // compares paths, so the file behind a file Uri matches the File created in openCamera.
        List<File> files = new ArrayList<>(tempFiles);
        // The activity-scoped view model may still point at a camera file, so that file is kept.
        Object shown = avatarViewModel.getBitmapLiveData().getValue();
        if (shown instanceof Uri && "file".equals(((Uri) shown).getScheme())) {
            files.remove(new File(((Uri) shown).getPath()));
        }
        // Deletion runs on the async runner, keeping disk I/O off the main thread.
        AsyncTaskRunner.execute(() -> deleteFiles(files));
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        // The preview image and select layout are looked up inside previewLayout. Select and
        // retake both open the source dialog, and make calls generateAvatar.
        previewLayout = rootView.findViewById(R.id.source_preview_layout);
        previewImage = previewLayout.findViewById(R.id.preview_iv);
        selectImageLayout = previewLayout.findViewById(R.id.select_image_layout);
        makeButton = rootView.findViewById(R.id.avatar_make_btn);

        ClickUtils.setDebouncedClickListener(selectImageLayout, this::onSelectImageLayoutClick);
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.avatar_retake_btn), this::onRetakeClick);
        ClickUtils.setDebouncedClickListener(makeButton, this::onMakeClick);
    }
}
