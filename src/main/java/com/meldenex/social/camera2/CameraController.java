/*
 * Camera contract implemented by Camera2Helper, which queues each call onto its camera thread;
 * getConfig returns the last config given to openCamera.
 */
package com.meldenex.social.camera2;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CameraController {

    void openCamera(@NotNull CameraParameter config, @NotNull CameraCallback callback);

    void startPreview(@Nullable View previewView);

    void takePicture(int deviceRotation, @NotNull PhotoCallback callback);

    void closeCamera();

    void stopPreview();

    void switchCamera();

    void dispose();

    @Nullable
    CameraParameter getConfig();

}
