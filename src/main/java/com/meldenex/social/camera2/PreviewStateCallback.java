/*
 * Completes preview setup once a capture session is configured: it starts the helper's prepared
 * preview request repeating, and only then stores the session in the helper, so takePicture finds
 * a session only after the preview has started.
 */
package com.meldenex.social.camera2;

import android.hardware.camera2.CameraCaptureSession;

import androidx.annotation.NonNull;

import com.meldenex.social.util.Log;

public class PreviewStateCallback extends CameraCaptureSession.StateCallback {

    public final Camera2Helper helper;

    public PreviewStateCallback(Camera2Helper helper) {
        this.helper = helper;
    }

    /**
     * A failed configuration is only logged; no callback is told, and captureSession stays null.
     */
    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        Log.e(Camera2Helper.TAG, "预览请求失败 onConfigureFailed");
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        try {
            Log.i(Camera2Helper.TAG, "onConfigured, setRepeatingRequest preview");
            // If this throws, the assignment below is skipped and the helper keeps no session.
            session.setRepeatingRequest(helper.previewRequest, helper.previewCaptureCallback, helper.cameraHandler);
            helper.captureSession = session;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
