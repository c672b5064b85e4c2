/*
 * Passes the permission result to the fragment: a grant opens the camera, and a denial falls back
 * to the shared default handling.
 */
package app.avatar;

import com.meldenex.social.util.PermissionDefaults;
import com.meldenex.social.util.PermissionUtil;

public final class CameraPermissionCallback implements PermissionUtil.PermissionCallback {

    public final AvatarTakeFragment fragment;

    public CameraPermissionCallback(AvatarTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGranted() {
        fragment.openCamera();
    }

    @Override
    public void onDenied() {
        PermissionDefaults.onDenied(this);
    }
}
