/*
 * Wraps the Camera2 API behind CameraController by logging each public call and handing its do*
 * method to a private HandlerThread, or running it inline when already on that thread or after
 * dispose has cleared the handler. An open stores the config, clears closed and asks CameraManager
 * for the device. deviceStateCallback then keeps the device and starts preview: it picks a JPEG
 * size, builds a repeating preview request and creates a session over the preview surface plus a
 * JPEG ImageReader. PreviewStateCallback publishes that session, which takePicture needs before it
 * can shoot. closeCamera sets closed at once and queues the teardown, and dispose also quits the
 * thread through the main looper.
 */
package com.meldenex.social.camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.meldenex.social.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Camera2Helper implements CameraController {

    public static final String TAG = "Camera2Helper";

    /**
     * Its looper runs every do* method and every camera callback, because cameraHandler is the
     * handler given to openCamera, createCaptureSession and capture.
     */
    @NonNull
    public final HandlerThread cameraThread;
    public final Context appContext;
    /**
     * dispose sets this to null, after which runOnCameraThread runs actions inline on the caller's
     * thread.
     */
    @Nullable
    public Handler cameraHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public CameraManager cameraManager;
    /**
     * Holds the last config passed to open; doOpenCamera compares it with sameAs to skip a reopen,
     * and doSwitchCamera flips its front flag in place.
     */
    public volatile CameraParameter config;
    public boolean firstFrameReceived;
    /**
     * Volatile because dispose writes it from the caller's thread while the do* methods read it on
     * the camera thread; once it is true, open, preview, stop and capture return early.
     */
    public volatile boolean disposed;
    /**
     * Starts true and is cleared only by doOpenCamera; closeCamera sets it synchronously, before
     * its teardown is queued, so that a pending onOpened can see it.
     */
    public volatile boolean closed = true;

    @Nullable
    public CameraDevice cameraDevice;
    @Nullable
    public CameraCaptureSession captureSession;
    @Nullable
    public ImageReader imageReader;
    /**
     * Built in the constructor and cleared by doCloseCamera; onConfigured passes whatever is here
     * to setRepeatingRequest.
     */
    @Nullable
    public CameraCaptureSession.CaptureCallback previewCaptureCallback;
    /**
     * Built by doStartPreview and read by PreviewStateCallback.onConfigured once the session is
     * ready.
     */
    @Nullable
    public CaptureRequest previewRequest;
    public CameraCallback callback;
    /**
     * Kept even when no device is open yet, so that onOpened can start preview on it later.
     */
    public View previewView;
    /**
     * Used both for the preview buffer and for the ImageReader, so photos come out at the
     * preview's dimensions.
     */
    @Nullable
    public Size previewSize;
    @Nullable
    public String cameraId;

    // Device rotation in degrees -> rotation applied to the captured JPEG
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        // Example: device rotation 0 gives a 90 degree turn; a rotation that is not one of the
        // four keys reads back as SparseIntArray's default of 0.
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(90, 180);
        ORIENTATIONS.append(180, 270);
        ORIENTATIONS.append(270, 0);
    }

    /**
     * Runs on the camera thread, since cameraHandler is passed to openCamera.
     */
    public final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            Log.i(TAG, "CameraDevice.StateCallback onClosed " + camera + " ");
            cameraDevice = null;
            if (callback != null) {
                callback.onClose();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Reports code 0 before the teardown, whereas onError tears down first and then passes
            // on the Camera2 error code.
            Log.e(TAG, "CameraDevice.StateCallback onDisconnected " + camera + " ");
            if (callback != null) {
                callback.onError(0);
            }
            closeCamera();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.e(TAG, "CameraDevice.StateCallback onError " + camera + " " + error);
            closeCamera();

            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onOpened(@NonNull CameraDevice device) {
            Log.i(TAG, "CameraDevice.StateCallback onOpened " + device + " ");
            // A close asked for while this open was pending wins, so the device is closed at once.
            if (closed) {
                device.close();
                return;
            }
            // An older device still held is torn down through closeCamera, which runs inline here
            // because this callback is on the camera thread.
            if (cameraDevice != null) {
                closeCamera();
            }
            cameraDevice = device;
            // Uses the view saved by an earlier startPreview; if none was given, startPreview
            // returns at its null check.
            startPreview(previewView);
            if (callback != null) {
                callback.onCameraOpened();
            }
        }
    };

    public Camera2Helper(@NonNull Context context) {
        appContext = context.getApplicationContext();

        // Only an AppCompatActivity ties the helper to a lifecycle: ON_DESTROY disposes it and
        // removes the observer, while any other context has to call dispose itself.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        dispose();
                        ((AppCompatActivity) context).getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        // Each instance owns its own thread from construction until dispose quits it.
        cameraThread = new HandlerThread("camera2");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        setupCaptureCallback();
    }

    public final void setupCaptureCallback() {
        // Only onCaptureProgressed is overridden, and Camera2 calls it for partial results, so the
        // flag flips on the first partial result of the repeating preview.
        previewCaptureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
                if (!firstFrameReceived) {
                    if (callback != null) {
                        Log.i(TAG, "获取到首帧");
                    }
                    firstFrameReceived = true;
                }
            }
        };
    }

    private void runOnCameraThread(@NonNull Runnable action) {
        Handler handler = cameraHandler;
        // Example: doSwitchCamera, already on the camera thread, calls closeCamera and then
        // openCamera, and both run inline in that order.
        if (Thread.currentThread() == cameraThread || handler == null) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    /**
     * Posts in queue order, so a close runs after any opens, previews or captures already
     * queued.
     */
    private void runOnCameraThreadFront(@NonNull Runnable action) {
        Handler handler = cameraHandler;
        if (Thread.currentThread() == cameraThread || handler == null) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void openCamera(@NonNull CameraParameter config, @NonNull CameraCallback callback) {
        Log.i(TAG, "openCamera + front:" + config.isFront() + " w:" + config.getWidthPx() + " h:" + config.getHeightPx());
        runOnCameraThread(() -> doOpenCamera(callback, config));
    }

    /**
     * Reached through runOnCameraThread; after dispose it may run on the caller's thread, but the
     * disposed check returns first.
     */
    public final void doOpenCamera(CameraCallback callback, CameraParameter config) {
        if (disposed) {
            return;
        }
        Log.i(TAG, "do openCamera");
        this.callback = callback;
        if (this.config != null) {
            // A config equal to the current one on an open camera just reports onCameraOpened
            // again; any other config first tears down the old device inline.
            if (config.sameAs(this.config) && !closed) {
                callback.onCameraOpened();
                Log.i(TAG, "参数相同，无需重新open");
                return;
            } else {
                Log.i(TAG, "参数不同，先close");
                closeCamera();
            }
        }
        // Cleared before the async open so that onOpened accepts the device it is handed.
        closed = false;
        this.config = config;
        if (cameraManager == null) {
            cameraManager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            if (CameraUtil.hasCameraPermission(appContext)) {
                cameraId = CameraUtil.findCameraId(appContext, config.isFront());
                // The device arrives later in deviceStateCallback, on cameraHandler.
                cameraManager.openCamera(cameraId, deviceStateCallback, cameraHandler);
            } else {
                // -1 is used for a missing permission, a failed open or a failed preview. 0 is
                // used for a disconnect or an unusable view.
                this.callback.onError(-1);
            }
        } catch (CameraAccessException e) {
            Log.s(TAG, "openCamera", e);
            this.callback.onError(-1);
        }
    }

    @Override
    public void startPreview(@Nullable View view) {
        Log.i(TAG, "startPreview " + view);
        if (view == null) {
            return;
        }
        runOnCameraThread(() -> doStartPreview(view));
    }

    /**
     * The view is stored before the device check, so a preview asked for before the open completes
     * is started later by onOpened.
     */
    public final void doStartPreview(View view) {
        if (disposed) {
            return;
        }
        previewView = view;
        if (cameraDevice == null) {
            return;
        }
        Log.i(TAG, "do startPreview");
        // Closing the old session is required because only one session per device can be active,
        // and a new one is created below.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        try {
            if (cameraId == null) {
                return;
            }
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            // 获取相机输出尺寸
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return;
            }
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
            // CameraUtil chooses among the JPEG output sizes using the configured width and
            // height, and the callback hears the choice before any surface is built.
            previewSize = CameraUtil.findBestSize(config.getWidthPx(), config.getHeightPx(), sizes);
            callback.onPreviewSizeSelected(previewSize);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return;
        }

        Log.i(TAG, "实际view尺寸:" + previewView.getWidth() + " " + previewView.getHeight());
        Log.i(TAG, "实际相机尺寸:" + previewSize.getHeight() + " " + previewSize.getWidth());

        // 预览
        final Surface surface;
        if (previewView instanceof TextureView) {
            SurfaceTexture surfaceTexture = ((TextureView) previewView).getSurfaceTexture();
            // A TextureView whose SurfaceTexture is not yet available is reported as error 0 and
            // no session is made.
            if (surfaceTexture == null) {
                callback.onError(0);
                return;
            }
            // Sizes the texture's buffers to previewSize so that camera frames are not scaled to
            // some other default.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            surface = new Surface(surfaceTexture);
        } else if (previewView instanceof SurfaceView) {
            surface = ((SurfaceView) previewView).getHolder().getSurface();
        } else {
            callback.onError(0);
            return;
        }
        try {
            Log.i(TAG, "开始新的预览");
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            // Same size as the preview, holding at most 2 images; the preview request does not
            // target it, so it only fills from still captures.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.JPEG, 2);
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewRequest = builder.build();
            // Configuration is async: until PreviewStateCallback.onConfigured sets captureSession,
            // doTakePicture sees null and reports failure.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new PreviewStateCallback(this), cameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            callback.onError(-1);
        }
    }

    @Override
    public void stopPreview() {
        Log.i(TAG, "stopPreview");
        runOnCameraThread(this::doStopPreview);
    }

    /**
     * Stops the repeating request and drops the reference without closing the session; after this,
     * doTakePicture reports failure until preview is started again.
     */
    public final void doStopPreview() {
        if (disposed) {
            return;
        }
        if (cameraDevice != null && captureSession != null) {
            Log.i(TAG, "do stopPreview");
            try {
                captureSession.stopRepeating();
                captureSession = null;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the camera thread, so closeCamera finishes inline before the flip; with closed now
     * true, the inline openCamera takes the close-then-open path using the flipped config.
     */
    public final void doSwitchCamera() {
        Log.i(TAG, "do switchCamera");
        closeCamera();
        config.setFront(!config.isFront());
        openCamera(config, callback);
    }

    @Override
    public void switchCamera() {
        Log.i(TAG, "switchCamera");
        runOnCameraThread(this::doSwitchCamera);
    }

    @Override
    public void dispose() {
        Log.i(TAG, "dispose");
        // Set first so that do* work already queued returns early.
        disposed = true;
        if (cameraHandler != null) {
            // The close is queued before the quit, so queue order runs the teardown before the
            // thread stops; nulling the handler makes a second dispose skip this block.
            closeCamera();
            runOnCameraThread(this::scheduleThreadQuit);
            cameraHandler = null;
        }
    }

    public final void quitCameraThread() {
        cameraThread.quitSafely();
        Log.i(TAG, "相机线程结束");
    }

    /**
     * Runs on the camera thread and moves the quit to the main thread; quitSafely still lets
     * messages already due run.
     */
    public final void scheduleThreadQuit() {
        mainHandler.post(this::quitCameraThread);
    }

    @NonNull
    @Override
    public CameraParameter getConfig() {
        return config;
    }

    public final void doTakePicture(int deviceRotation, PhotoCallback callback) {
        if (disposed) {
            return;
        }
        Log.i(TAG, "do takePicture deviceRotation:" + deviceRotation);

        // All three must exist, which holds only after PreviewStateCallback has published the
        // session.
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            callback.onPhotoFailed();
            return;
        }

        // Set on every capture, replacing the previous listener, and run on cameraHandler.
        imageReader.setOnImageAvailableListener(reader -> {
            Log.i(TAG, "照片拍摄成功");
            Image image = reader.acquireLatestImage();
            // A JPEG Image keeps the whole compressed file in plane 0, so its remaining bytes are
            // decoded as one array.
            ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
            int rowLength = byteBuffer.remaining();
            final byte[] bytes = new byte[rowLength];
            byteBuffer.get(bytes);
            image.close();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Matrix matrix = new Matrix();
            // Mirroring comes before the turn; example: front camera at deviceRotation 90 is
            // scaled by (-1, 1) and then rotated 180 degrees.
            if (config.isFront()) {
                matrix.postScale(-1, 1); // 前置摄像头需要水平镜像翻转
            }
            int angle = ORIENTATIONS.get(deviceRotation);
            matrix.postRotate(angle);
            Log.i(TAG, "旋转角度 " + angle);
            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The bitmap is built on the camera thread and handed over on the main thread.
            mainHandler.post(() -> deliverPhoto(callback, rotatedBitmap));
        }, cameraHandler);

        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
            builder.addTarget(imageReader.getSurface());
            // Failure comes back through PhotoCaptureCallback; success comes back through the
            // reader listener above.
            captureSession.capture(builder.build(), new PhotoCaptureCallback(this, callback), cameraHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            callback.onPhotoFailed();
        }

    }

    public static void deliverPhoto(PhotoCallback callback, Bitmap rotatedBitmap) {
        // Passes 0 as the int argument.
        callback.onPhotoCaptured(rotatedBitmap, 0);
    }

    @Override
    public void takePicture(int deviceRotation, @NonNull PhotoCallback callback) {
        Log.i(TAG, "takePicture deviceRotation:" + deviceRotation);
        runOnCameraThread(() -> doTakePicture(deviceRotation, callback));
    }

    /**
     * Releases reader, then session, then device; closed is set here too for callers that reach
     * this method without going through closeCamera.
     */
    public final void doCloseCamera() {
        Log.i(TAG, "do closeCamera");
        closed = true;
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        previewRequest = null;
        previewCaptureCallback = null;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    @Override
    public void closeCamera() {
        Log.i(TAG, "closeCamera");
        // Set before queueing so that an onOpened already waiting on the camera thread closes its
        // device at once.
        closed = true;
        runOnCameraThreadFront(this::doCloseCamera);
    }

}
