/*
 * Converts raw orientation angles into 0, 90, 180 or 270 and notifies the listener only when that
 * bucket changes.
 */
package com.meldenex.social.camera2

import android.content.Context
import android.view.OrientationEventListener

class RotationListener(
    context: Context,
    private val listener: OrientationListener,
   ) : OrientationEventListener(context) {
    private var lastRotation = 0
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Angles 316 to 359 and 0 to 45 map to 0; for example, 300 gives 270.
        val rotation = when (orientation % 360) {
            in 226..315 -> 270 //横屏 home在权
            in 136..225 -> 180 //竖屏 反着放
            in 46..135 -> 90   //横屏 home在左
            else -> 0
        }
        // lastRotation starts at 0, so an initial reading of 0 is never reported.
        if (rotation != lastRotation) {
            lastRotation = rotation
            listener.onOrientationChanged(rotation)
        }
    }
}
