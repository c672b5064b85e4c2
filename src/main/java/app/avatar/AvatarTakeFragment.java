/*
 * Runs the avatar camera screen: it opens the camera once CAMERA permission is held, shows the
 * preview in a TextureView, takes a picture, crops and scales it off the main thread, and hands
 * the result to an activity-scoped AvatarViewModel. The camera is opened from onStart when
 * permission is already granted, or from CameraPermissionCallback when the request is granted, and
 * onStop closes it. The preview starts once the surface texture is available, and the preview size
 * the controller reports is used to resize the TextureView. The captured bitmap goes to the view
 * model's bitmap LiveData, and the capture rotation goes to its rotation field.
 */
package app.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BaseFragment;

import app.texture.TextureListener;
import app.texture.TextureListenerDefaults;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.camera2.CameraCallback;
import com.meldenex.social.camera2.CameraController;
import com.meldenex.social.camera2.CameraHelperFactory;
import com.meldenex.social.camera2.CameraParameter;
import com.meldenex.social.camera2.OrientationData;
import com.meldenex.social.camera2.PhotoCallback;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AvatarTakeFragment extends BaseFragment {
    public static final String TAG = "AvatarTakeFragment";

    /**
     * Scoped to the host activity, so other fragments of the same activity share the rotation,
     * bitmap and URL map written here.
     */
    public AvatarViewModel avatarViewModel;
    public TextureView textureView;
    /**
     * Created in onViewCreated and null before that, which is why each camera call checks it
     * first.
     */
    public CameraController cameraController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarViewModel = new ViewModelProvider(requireActivity()).get(AvatarViewModel.class);
        // The map lives in the activity-scoped view model, which outlives this fragment, so each
        // new fragment instance starts it empty.
        avatarViewModel.ossUrls.clear();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.avatar_take_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before setupSurfaceListener and the permission request, because both the
        // surface callback and openCamera use the controller.
        cameraController = CameraHelperFactory.createCameraHelper(requireActivity());

        ViewUtil.setTitleBarRes(getActivity(), R.drawable.topbar_ico_back_w, R.string.take_avatar);
        ViewUtil.setRoundCornerRes(SocialApp.getInstance(), view.findViewById(R.id.camera_layout), R.dimen.take_avatar_round_corner);

        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.avatar_take_btn), this::onCaptureClick);

        textureView = view.findViewById(R.id.textureView);

        setupSurfaceListener();

        // Only shows a notice; the request below runs either way, and its grant callback is what
        // opens the camera.
        if (!PermissionUtil.hasPermissions(Manifest.permission.CAMERA)) {
            ToastUtil2.showRes(R.string.social_need_camera_permission);
        }

        PermissionUtil.requestPermission(requireActivity(), Manifest.permission.CAMERA, new CameraPermissionCallback(this));

        // captureImage reads the latest rotation straight from OrientationData when a picture is
        // taken.
        OrientationData.INSTANCE.observe(getViewLifecycleOwner(), AvatarTakeFragment::onOrientationChanged);
    }

    public static void onOrientationChanged(Integer ignoredRotation) {
    }

    private void onCaptureClick(View button) {
        captureImage();
    }

    public final void setupSurfaceListener() {
        textureView.setSurfaceTextureListener(new TextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                Log.e(TAG, "onSurfaceTextureAvailable");
                // Starts the preview as soon as the surface exists; opening the camera itself is
                // handled separately in openCamera.
                if (cameraController != null) {
                    cameraController.startPreview(textureView);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return TextureListenerDefaults.onSurfaceTextureDestroyed(this, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TextureListenerDefaults.onSurfaceTextureSizeChanged(this, surface, width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                TextureListenerDefaults.onSurfaceTextureUpdated(this, surface);
            }
        });
    }

    // 预览开始后，按预览尺寸调整 TextureView 尺寸
    public final void postPreviewLayout(@NonNull final Size previewSize) {
        // post runs the resize on the UI thread that owns the view, whatever thread the camera
        // callback arrived on.
        if (textureView != null) {
            textureView.post(() -> adjustTextureSize(previewSize));
        }
    }

    /**
     * Returns quietly when detached or when CAMERA is not granted, so calling it from both onStart
     * and the grant callback is harmless: a call made before the grant does nothing, and the grant
     * callback opens the camera later.
     */
    public final void openCamera() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (cameraController != null) {
            cameraController.openCamera(getCameraConfig(), new CameraCallback() {
                @Override
                public void onCameraOpened() {
                    Log.r(TAG, "相机打开成功");
                }

                @Override
                public void onPreviewSizeSelected(@NonNull Size size) {
                    Log.r(TAG, "相机开始预览 previewSize:" + size);
                    // This is the only path that triggers the TextureView resize.
                    postPreviewLayout(size);
                }

                @Override
                public void onClose() {
                    Log.r(TAG, "相机关闭");
                }

                @Override
                public void onError(int errorCode) {
                    Log.e(TAG, "相机打开失败 errorCode:" + errorCode);
                }
            });
        }
    }

    public final void adjustTextureSize(Size previewSize) {
        // 根据预览尺寸调整 TextureView 尺寸（保持宽高比）
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // Keeps the measured side and stretches the other to the preview ratio, multiplying before
        // the integer division. Example: a 1920x1080 preview with measured width 1000 sets height
        // to 1000*1920/1080 = 1777, and a 1080x1920 preview with measured height 1000 sets width
        // to 1000*1920/1080 = 1777.
        if (previewSize.getWidth() > previewSize.getHeight()) {
            layoutParams.height = textureView.getMeasuredWidth() * previewSize.getWidth() / previewSize.getHeight();
        } else {
            layoutParams.width = textureView.getMeasuredHeight() * previewSize.getHeight() / previewSize.getWidth();
        }
        Log.r(TAG, "layoutParams.width:" + layoutParams.width + " layoutParams.height:" + layoutParams.height);
        textureView.setLayoutParams(layoutParams);
    }

    @NonNull
    public final CameraParameter getCameraConfig() {
        // Prefers the controller's own config and builds the fallback only when it has none; the
        // same 1980 value is used in prepareAvatar.
        CameraParameter config = cameraController.getConfig();
        if (config == null) {
            config =
                new CameraParameter(true, 1980, 1980);
        }

        return config;
    }

    public final void captureImage() {
        if (cameraController != null) {
            final Integer rotation = OrientationData.INSTANCE.getValue();
            // A missing orientation reading is treated as 0.
            int r = rotation == null ? 0 : rotation;
            cameraController.takePicture(r, new PhotoCallback() {
                @Override
                public void onPhotoCaptured(@NonNull Bitmap bitmap, int rotation) {
                    final Activity activity = getActivity();
                    // The fragment may be detached by the time the photo arrives, and in that case
                    // the result is dropped.
                    if (activity == null) {
                        return;
                    }
                    // Moves back to the UI thread before writing to the view model and starting
                    // the Rx chain bound to the view lifecycle.
                    activity.runOnUiThread(() -> handleCapturedPhoto(bitmap, rotation));
                }

                @Override
                public void onPhotoFailed() {
                    ToastUtil2.show(getString(R.string.social_take_avatar_failed));
                }

                public final void handleCapturedPhoto(Bitmap bitmap, int rotation) {
                    processAndUpload(bitmap);
                    // Stores the rotation reported with the photo, which shadows the value read
                    // before the capture.
                    avatarViewModel.rotation = rotation;
                }
            });
        }
    }

    public final void processAndUpload(Bitmap bitmap) {
        // Crops and scales on the io scheduler, delivers on the main thread, and is cut off at
        // DESTROY_VIEW, so a result arriving after that is neither posted nor toasted. The chain
        // is wrapped in ObservableWithLoading with the child fragment manager before subscribing.
        new ObservableWithLoading<>(Observable.fromCallable(()
                    -> prepareAvatar(bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
            getChildFragmentManager(),
            true
        ).subscribe(
            this::onAvatarReady,
            this::onAvatarError
        );
    }

    public final void onAvatarReady(Bitmap avatar) throws Throwable {
        // postValue also works off the main thread; observers of the shared view model receive the
        // cropped and scaled bitmap.
        avatarViewModel.getBitmapLiveData().postValue(avatar);
    }

    public static Bitmap prepareAvatar(Bitmap origin) throws Exception {
        // Crops to a square first, then scales with 1980, the same value as the fallback in
        // getCameraConfig.
        return BitmapUtil.scaleBitmap(BitmapUtil.cropToSquare(origin), 1980);
    }

    public final void onAvatarError(Throwable error) throws Throwable {
        ToastUtil2.show(getString(R.string.social_take_avatar_failed));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reopens the camera each time the fragment starts again after onStop closed it.
        openCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraController != null) {
            // Pairs with openCamera in onStart, so the camera is held only while the fragment is
            // started.
            cameraController.closeCamera();
        }
    }
}
