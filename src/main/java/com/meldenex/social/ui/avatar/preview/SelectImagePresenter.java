/*
 * Manages the image-selection state of the same preview flow. When the status LiveData becomes
 * SELECT, it shows the empty picker layout, or jumps straight to SOURCE if an image was already
 * chosen. Tapping the layout or the retake button opens a dialog offering the camera or the album.
 * The camera path requests CAMERA permission and captures into a cache file shared through a
 * FileProvider; the album path uses ACTION_PICK. Both result paths clear the shared ossUrls map,
 * store a rotation-corrected Bitmap in the activity-scoped bitmap LiveData (or a Uri when reading
 * fails), then post SOURCE. setRootView must run before SELECT arrives, since the observer touches
 * its views.
 */
package com.meldenex.social.ui.avatar.preview;

import app.avatar.CameraPermissionCallback;
import avatarmodel.PreviewViewModel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.util.IOUtils;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import app.avatar.AvatarViewModel;

/**
 * 选择图片页面的Presenter
 */
public class SelectImagePresenter extends BasePresenter {
    public static final String TAG = "SourcePreviewPresenter";

    @NonNull
    public final AvatarViewModel viewModel;
    @NonNull
    public final PreviewViewModel statusViewModel;
    public View selectImageLayout;
    public View useRangeTip;
    /**
     * Set in takePicture just before launching the camera and read back in onTakePictureResult,
     * because the camera writes the photo to this URI instead of returning it in the result
     * Intent.
     */
    public Uri cameraImageUri;
    public Button makeButton;

    public SelectImagePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(AvatarViewModel.class);
        statusViewModel = new ViewModelProvider(fragment).get(PreviewViewModel.class);
        statusViewModel.getStatusLiveData().observe(fragment, status -> onStatusChanged(fragment, status));
    }


    // 异步的方式执行拍照
    private void takePicture() {
        Log.e(TAG, "takePicture");
        Context context = getHostActivity();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no installed app handles image capture, so a toast is shown instead
        // of launching.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            File cacheFile = new File(SocialApp.getContext().getCacheDir(), "new-avatar.jpg");
            // Removes the previous capture so the camera writes a fresh file; the result is only
            // logged and is false when no file existed.
            boolean deleteResult = cacheFile.delete();
            Log.e(TAG, "deleteResult " + deleteResult);
            // The authority string must match a FileProvider declared by the app, or getUriForFile
            // throws.
            Uri imageUri = FileProvider.getUriForFile(getHostActivity(), "com.meldenex.social.fileprovider", cacheFile);
            cameraImageUri = imageUri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The callback captures cacheFile so the result handler can fall back to a file Uri.
            getHostActivity().startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> onTakePictureResult(cacheFile, requestCode, resultCode, data));
        } else {
            ToastUtil2.showToast(R.string.social_cannot_find_camera);
            Log.e(TAG, "don't find camera");
        }
    }

    public static void launchTakePicture(SelectImagePresenter selectImagePresenter) {
        selectImagePresenter.takePicture();
    }

    // 进入选择图片状态时显示初始布局（已有图片则切到原图显示），进入其他状态时隐藏选择图片布局
    private void onStatusChanged(BaseFragment fragment, EPreviewStatus status) {
        if (status == EPreviewStatus.SELECT) {
            // Any non-null value, Bitmap or Uri, counts as an existing selection.
            boolean selected = viewModel.getBitmapLiveData().getValue() != null;
            if (selected) {
                statusViewModel.getStatusLiveData().postValue(EPreviewStatus.SOURCE);
                return;
            }
            Log.r(TAG, "enter select mode");
            ViewUtil.setTopBar(fragment.getActivity(), R.drawable.topbar_ico_back_w, R.string.make_ai_avatar);
            ViewUtil.setVisibility(View.VISIBLE, selectImageLayout, useRangeTip, makeButton);
            // Resets the make button to its initial text, background and disabled state each time
            // SELECT is entered.
            makeButton.setText(R.string.begin_make);
            makeButton.setBackgroundResource(R.drawable.edu_verify_submmit_btn_bg);
            makeButton.setEnabled(false);
            // Dropping cached result URLs keeps AnimDisplayPresenter from showing output made for
            // an earlier image.
            viewModel.ossUrls.clear();
        } else {
            ViewUtil.setVisibility(View.INVISIBLE, selectImageLayout);
        }
    }

    private void onSelectImageClick(View view) {
        showSelectImageDialog();
    }

    private void onRetakeClick(View view) {
        showSelectImageDialog();
    }

    /**
     * Static helper for the dialog's close button.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void setRootView(@NonNull View fragmentRootView) {
        super.setRootView(fragmentRootView);
        // 初始空白布局
        selectImageLayout = fragmentRootView.findViewById(R.id.select_image_layout);
        useRangeTip = fragmentRootView.findViewById(R.id.avatar_use_range_tip_tv);
        makeButton = fragmentRootView.findViewById(R.id.avatar_make_btn);
        ClickUtils.setOnClick(selectImageLayout, this::onSelectImageClick);
        ClickUtils.setOnClick(fragmentRootView.findViewById(R.id.avatar_retake_btn), this::onRetakeClick);
    }


    public final void onPickImageResult(int requestCode, int resultCode, Intent data) {
        // Cancel, a missing Intent or a missing data Uri are all only logged, so the status stays
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Log.r(TAG, "pick image result ok");
            loadSelectedImage(data.getData());
        } else {
            Log.r(TAG, "pick image result failed resultCode：" + resultCode);
        }
    }

    public final void requestCameraPermission(Activity activity, Dialog dialog, View view) {
        // The toast appears only when the permission is missing, but the request always goes out
        // and the dialog closes right after it is issued, before the user answers.
        boolean granted = PermissionUtil.hasPermissions(Manifest.permission.CAMERA);
        if (!granted) {
            ToastUtil2.showToastText(SocialApp.getContext().getString(R.string.social_please_allow_camera));
        }
        PermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new CameraPermissionCallback(SelectImagePresenter.this));
        dialog.dismiss();
    }

    public final void onSelectFromAlbumClick(Dialog dialog, View view) {
        selectImageFromAlbum();
        dialog.dismiss();
    }

    public final void onTakePictureResult(File cacheFile, int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; the photo is read from cameraImageUri rather than from data.
        if (resultCode == Activity.RESULT_OK) {
            Log.r(TAG, "take picture result ok");
            viewModel.ossUrls.clear();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getHostActivity().getContentResolver(), cameraImageUri);
                int rotationAngle = BitmapUtil.getRotationFromUri(cameraImageUri);
                Log.r(TAG, "读取旋转角度成功 rotation:" + rotationAngle);
                Bitmap tmpBitmap = BitmapUtil.rotateBitmap(bitmap, rotationAngle);
                viewModel.getBitmapLiveData().setValue(tmpBitmap);
            } catch (Exception e) {
                Log.f(TAG, "读取旋转角度失败", e);
                viewModel.getBitmapLiveData().setValue(Uri.fromFile(cacheFile));
            }
            // Posted after the LiveData is set, so the SOURCE observers see the new image.
            statusViewModel.getStatusLiveData().postValue(EPreviewStatus.SOURCE);
        } else {
            Log.r(TAG, "take picture result resultCode：" + resultCode);
        }
    }

    public final void selectImageFromAlbum() {
        Log.e(TAG, "selectImageFromAlbum");
        BaseActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        // The result is routed back to onPickImageResult through the activity's callback-style
        // startActivityForResult.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), (requestCode, resultCode, data) -> onPickImageResult(requestCode, resultCode, data));
    }

    public final void loadSelectedImage(@NonNull Uri data) {
        viewModel.ossUrls.clear();
        InputStream openInputStream = null;
        // Decodes the full image, reads its rotation from the Uri and rotates the Bitmap before
        // storing it.
        try {
            openInputStream = SocialApp.getContext().getContentResolver().openInputStream(data);
            Bitmap bitmap = BitmapFactory.decodeStream(openInputStream);
            int rotationAngle = BitmapUtil.getRotationFromUri(data);
            Log.r(TAG, "读取旋转角度成功 rotation:" + rotationAngle);
            Bitmap tmpBitmap = BitmapUtil.rotateBitmap(bitmap, rotationAngle);
            viewModel.getBitmapLiveData().setValue(tmpBitmap);
        } catch (IOException ioException) {
            Log.f(TAG, "读取旋转角度失败", ioException);
            viewModel.getBitmapLiveData().setValue(data);
        } finally {
            // The stream is closed on both paths; SOURCE is then posted whether or not decoding
            // succeeded.
            IOUtils.close(openInputStream);
        }
        statusViewModel.getStatusLiveData().postValue(EPreviewStatus.SOURCE);
    }

    public final void showSelectImageDialog() {
        Log.r(TAG, "showSelectImageDialog");
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        // The activity check above uses getHostActivity, while the dialog is built from
        // requireActivity.
        Dialog dialog = DialogUtil.showCenteredDialog(fragment.requireActivity(), R.layout.avatar_selcet_photo_dialog);
        ClickUtils.setOnClick(dialog.findViewById(R.id.close_btn), (view -> dismissDialog(dialog, view)));
        ClickUtils.setOnClick(dialog.findViewById(R.id.take_picture), (view -> requestCameraPermission(activity, dialog, view)));
        ClickUtils.setOnClick(dialog.findViewById(R.id.select_from_album), (view -> onSelectFromAlbumClick(dialog, view)));
    }
}
