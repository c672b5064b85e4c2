/*
 * Receives open, preview-size, close and error events from Camera2Helper, whose error codes are
 * -1, 0 or a CameraDevice error code.
 */
package com.meldenex.social.camera2;

import android.util.Size;

import org.jetbrains.annotations.NotNull;

public interface CameraCallback {

    final class CameraCallbackDefaults {
        public static void onError(@NotNull CameraCallback cameraCallback, int i) {
        }
    }

    void onCameraOpened();

    void onPreviewSizeSelected(@NotNull Size size);

    void onClose();

    void onError(int i);
}
