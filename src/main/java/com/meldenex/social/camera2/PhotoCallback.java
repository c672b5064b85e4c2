/*
 * Camera2Helper calls onPhotoFailed on its camera thread and onPhotoCaptured on the main thread,
 * passing 0 as the int.
 */
package com.meldenex.social.camera2;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface PhotoCallback {
    void onPhotoFailed();

    void onPhotoCaptured(@NotNull Bitmap bitmap, int i);
}
