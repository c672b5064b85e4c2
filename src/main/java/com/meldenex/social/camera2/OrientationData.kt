/*
 * Exposes device rotation as app-wide LiveData starting at 0; the sensor listener is created
 * lazily and runs only while an observer is active.
 */
package com.meldenex.social.camera2

import androidx.lifecycle.LiveData
import com.meldenex.social.SocialApp

  object OrientationData:LiveData<Int>(),OrientationListener{
     private val orientationListener by lazy {RotationListener(SocialApp.getAppContext(),this) }
     init {
         value = 0
     }
    override fun onOrientationChanged(orientation :Int ){
       value = orientation
    }
    override fun onActive() {
        super.onActive()
        orientationListener.enable()
    }
    override fun onInactive() {
        super.onInactive()
        orientationListener.disable()
    }
}
