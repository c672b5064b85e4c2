/*
 * Drives the legacy android.hardware.Camera API behind the CameraController interface. Each public
 * method logs and hands a matching do* method to a dedicated "camera1" HandlerThread, so the
 * camera, config, preview view and preview flag are used from that thread; closeCamera jumps to
 * the front of its queue. Opening chooses a preview size and display orientation, notifies the
 * callback, and resumes preview on the last view used. Built from an AppCompatActivity, the helper
 * stops preview on ON_STOP and disposes on ON_DESTROY; dispose closes the camera and then quits
 * the thread by way of the main thread.
 */
package com.meldenex.social.camera2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.util.SparseIntArray;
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

import java.io.IOException;

@SuppressWarnings("deprecation")
public class Camera1Helper implements CameraController {
    public static final String TAG = "Camera2Helper";
    /**
     * Maps device rotation in degrees to the rotation applied to a captured JPEG, e.g. 90 gives
     * 180; any other key reads as 0 from SparseIntArray.get.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    /**
     * Replaced on each open and flipped in place by doSwitchCamera; volatile so getConfig sees the
     * latest value from any thread.
     */
    public volatile CameraParameter config;
    public CameraCallback callback;
    @Nullable
    public Camera camera;
    public View previewView;
    public boolean previewing;
    @Nullable
    public Size previewSize;
    //相机操作线程
    @Nullable
    public Handler cameraHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    public final HandlerThread cameraThread;
    /**
     * Set by dispose; doStartPreview checks it so no preview starts after disposal.
     */
    public volatile boolean released;

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(90, 180);
        ORIENTATIONS.append(180, 270);
        ORIENTATIONS.append(270, 0);
    }


    /**
     * The camera thread starts at once and lives until dispose; for contexts other than an
     * AppCompatActivity nothing calls dispose automatically.
     */
    public Camera1Helper(@NonNull Context context) {
        if(context instanceof AppCompatActivity){
            ((AppCompatActivity)context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if(event == Lifecycle.Event.ON_DESTROY){
                        dispose();
                        ((AppCompatActivity)context).getLifecycle().removeObserver(this);
                    }else if(event == Lifecycle.Event.ON_STOP){
                        stopPreview();
                    }
                }
            });
        }
        cameraThread = new HandlerThread("camera1");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * Relies on callback having been set by doOpenCamera.
     */
    public final void notifyPreviewSize() {
        callback.onPreviewSizeSelected(previewSize);
    }

    public final void doStartPreview(View view) {
        if(camera == null || released){
            return;
        }
        Log.i(TAG, "do startPreview");
        // The same view already previewing is a no-op; a different view stops the running preview
        // first, which runs inline since this is already on the camera thread.
        if(previewing){
            if(this.previewView == view){
                return;
            }else{
                stopPreview();
            }
        }

        // previewing is set before the display is attached; an IOException there is only logged
        // and startPreview is still called.
        previewView = view;
        previewing = true;
        if (previewView instanceof SurfaceView) {
            try {
                camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            } catch (IOException e) {
                Log.f(TAG, "", e);
            }

        } else if (previewView instanceof TextureView) {
            try {
                camera.setPreviewTexture(((TextureView) previewView).getSurfaceTexture());
            } catch (IOException e) {
                Log.f(TAG, "", e);
            }
        }
        camera.startPreview();
        runOnCameraThread(this::notifyPreviewSize);
    }

    public final void doStopPreview() {
        if(camera == null){
            return;
        }
        Log.i(TAG, "do stopPreview");
        camera.stopPreview();
        previewing = false;
    }

    public final void doSwitchCamera() {
        Log.i(TAG, "do switchCamera");
        closeCamera();
        config.setFront(!config.isFront());
        openCamera(config, callback);
    }

    /**
     * Front camera images are mirrored, so the sensor angle is inverted: front orientation 270
     * gives (360 - 270) % 360 = 90, back orientation 90 gives 90.
     */
    public final int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degree;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degree = (360 - (cameraInfo.orientation % 360)) % 360;
        } else {
            degree = (cameraInfo.orientation + 360) % 360;
        }
        return degree;
    }

    public static void onShutter(){}
    public static void onRawPictureTaken(byte[] data, Camera camera){}
    /**
     * Preview stops after takePicture in this API, so it is restarted first; the JPEG is then
     * decoded, mirrored horizontally for the front camera and rotated by ORIENTATIONS, e.g. device
     * rotation 0 rotates 90.
     */
    public final void onJpegPictureTaken(int deviceRotation, PhotoCallback photoCallback, byte[] data, Camera camera) {
        Log.i(TAG,"照片拍摄成功");
        camera.startPreview();

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        if (config.isFront()) {
            matrix.postScale(-1f, 1f);
        }
        matrix.postRotate(ORIENTATIONS.get(deviceRotation));
        Log.i(TAG,"旋转角度 "+ORIENTATIONS.get(deviceRotation));

        photoCallback.onPhotoCaptured(Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(), matrix, true),0);
    }

    public final void doTakePicture(int deviceRotation,PhotoCallback photoCallback){
        if(camera == null){
            return;
        }
        // Shutter and raw callbacks are empty; only the JPEG callback produces a result.
        camera.takePicture(Camera1Helper::onShutter,
                Camera1Helper::onRawPictureTaken
                , (data, camera1) -> onJpegPictureTaken(deviceRotation,photoCallback,data, camera1));
    }

    public final void runOnCameraThread(@NonNull Runnable r){
        // Running inline when already on the camera thread lets do* methods call public methods
        // without pushing the work behind later queued messages.
        if(Thread.currentThread() == cameraThread){
            r.run();
        }else{
            cameraHandler.post(r);
        }
    }

    public final void runOnCameraThreadFront(@NonNull Runnable r){
        if(Thread.currentThread() == cameraThread){
            r.run();
        }else{
            // Posting at the front makes the close run before opens or previews already waiting in
            // the queue.
            cameraHandler.postAtFrontOfQueue(r);
        }
    }


    @Override
    public void openCamera(@NonNull CameraParameter config, @NonNull CameraCallback callback) {
        Log.i(TAG,"openCamera");
        runOnCameraThread(()->doOpenCamera(callback,config));
    }

    public final void notifyCameraOpened() {
        callback.onCameraOpened();
    }

    public final void doOpenCamera(CameraCallback callback,CameraParameter config) {
        Log.i(TAG, "do openCamera");
        this.callback = callback;

        // With a camera already open, an equal config only repeats the opened callback; a
        // different one closes first, and closeCamera runs inline here.
        if(camera != null){
            if(config.sameAs(this.config)){
                callback.onCameraOpened();
                Log.i(TAG,"参数相同，无需重新open");
                return;
            }else{
                Log.i(TAG,"参数不同，先close");
                closeCamera();
            }
        }

        this.config = config;
        camera = Camera.open(this.config.isFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);

        Camera.Parameters parameters = camera.getParameters();

        // CameraUtil.findBestSize picks from the device's supported preview sizes using the
        // requested pixel size, and the result is written back into the parameters.
        previewSize = CameraUtil.findBestSize(config.getWidthPx(), config.getHeightPx(), CameraUtil.toSizeArray(parameters.getSupportedPreviewSizes()));

        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        camera.setParameters(parameters);
        camera.setDisplayOrientation(getDisplayOrientation(this.config.isFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK));

        runOnCameraThread(this::notifyCameraOpened);

        // Resumes preview on the last view used, so a reopen after switching continues
        // automatically; before any view was given this returns at once.
        startPreview(previewView);
    }

    @Override
    public void startPreview(@Nullable View view) {
        if(view == null){
            return;
        }
        Log.i(TAG, "startPreview");
        runOnCameraThread(()->doStartPreview(view));
    }

    @Override
    public void takePicture(int deviceRotation,@NonNull PhotoCallback callback) {
        Log.i(TAG,"takePicture deviceRotation:"+deviceRotation);
        runOnCameraThread(()->doTakePicture(deviceRotation,callback));
    }

    public final void doCloseCamera(){
        if(camera == null){
            return;
        }
        Log.i(TAG,"do closeCamera");
        // Preview is stopped before release, and the closed callback fires before camera is
        // cleared.
        stopPreview();

        camera.release();

        runOnCameraThread(this::notifyCameraClosed);
        camera = null;
    }

    public final void notifyCameraClosed() {
        callback.onClose();
    }

    @Override
    public void closeCamera() {
        Log.i(TAG,"closeCamera");
        runOnCameraThreadFront(this::doCloseCamera);
    }

    @Override
    public void switchCamera() {
        Log.i(TAG,"switchCamera");
        // doSwitchCamera closes, flips the front flag on the same config object and reopens with
        // the same callback.
        this.runOnCameraThread(this::doSwitchCamera);
    }

    public final void quitCameraThread() {
        // quitSafely lets messages already queued on the camera thread finish.
        cameraThread.quitSafely();
        Log.i(TAG,"相机线程结束");
    }

    public final void postQuitCameraThread() {
        mainHandler.post(this::quitCameraThread);
    }

    @Override
    public void dispose() {
        Log.i(TAG,"dispose");
        released = true;
        if(cameraHandler != null){
            closeCamera();
            // Queued behind the close, so the thread is asked to quit only after the camera is
            // released, and the quit itself is posted to the main thread.
            runOnCameraThread(this::postQuitCameraThread);
            cameraHandler = null;
        }
    }

    @NonNull
    @Override
    public CameraParameter getConfig() {
        // Returns whatever config the last doOpenCamera stored.
        return config;
    }

    @Override
    public void stopPreview() {
        Log.i(TAG, "stopPreview");
        runOnCameraThread(this::doStopPreview);

    }
}
