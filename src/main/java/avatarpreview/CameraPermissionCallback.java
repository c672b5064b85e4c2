package avatarpreview;

import com.meldenex.social.ui.avatar.preview.SourcePreviewPresenter;
import com.meldenex.social.util.PermissionDefaults;
import com.meldenex.social.util.PermissionUtil;

/**
 * Opens the preview presenter's camera once CAMERA is granted; denial is left to PermissionDefaults.
 */
public final class CameraPermissionCallback implements PermissionUtil.PermissionCallback {

    public final SourcePreviewPresenter presenter;

    public CameraPermissionCallback(SourcePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGranted() {
        SourcePreviewPresenter.launchCamera(presenter);
    }

    @Override
    public void onDenied() {
        PermissionDefaults.onDenied(this);
    }
}
