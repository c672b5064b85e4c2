/*
 * Supplies a static factory that builds a Camera2Helper for a context and returns it as a
 * CameraController.
 */
package com.meldenex.social.camera2

import android.content.Context

class CameraHelperFactory {
    companion object{
        private const val useCamera2 = true
        @JvmStatic
        fun createCameraHelper(context: Context):CameraController{
            return Camera2Helper(context)
        }
    }

}
