/*
 * Callback carrying a new rotation value when the device's orientation changes.
 */
package com.meldenex.social.camera2;

public interface OrientationListener {
    void onOrientationChanged(int rotation);
}
