/*
 * Capture listener for one still shot: on failure it tells the PhotoCallback and logs the reason.
 * Success is handled instead by the ImageReader listener that doTakePicture installs, and this
 * runs on the camera thread given to capture.
 */
package com.meldenex.social.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.meldenex.social.util.Log;

public class PhotoCaptureCallback extends CameraCaptureSession.CaptureCallback {

    public final Camera2Helper helper;
    public final PhotoCallback photoCallback;

    public PhotoCaptureCallback(Camera2Helper helper, PhotoCallback photoCallback) {
        this.helper = helper;
        this.photoCallback = photoCallback;
    }

    @Override
    public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure error) {
        photoCallback.onPhotoFailed();
        Log.e(Camera2Helper.TAG, "照片拍摄失败 " + error.getReason());
    }
}
