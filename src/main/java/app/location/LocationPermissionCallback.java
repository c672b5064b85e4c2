/*
 * Passes the outcome of a location permission request back to the locator. A grant starts locating
 * with the stored locator, and a denial goes to the shared default denial handling.
 */
package app.location;

import com.meldenex.social.util.PermissionDefaults;
import com.meldenex.social.util.PermissionUtil;

/**
 * 定位权限回调
 */
public final class LocationPermissionCallback implements PermissionUtil.PermissionCallback {

    public final Locator locator;

    public LocationPermissionCallback(Locator locator) {
        this.locator = locator;
    }

    @Override
    public final void onGranted() {
        Locator.onPermissionGranted(locator);
    }

    @Override
    public void onDenied() {
        PermissionDefaults.onDenied(this);
    }
}
