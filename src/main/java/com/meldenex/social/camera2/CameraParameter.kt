/*
 * Holds the camera facing and preview size; sameAs compares facing, width and height with another
 * parameter, and treats null as different.
 */
package com.meldenex.social.camera2

// 定义一个数据模型类
data class CameraParameter(
    var front: Boolean, //前后摄像头
    val width: Int,   //预览画面的宽
    val height: Int  //预览画面的高
) {
    fun isFront(): Boolean {
        return front
    }

    fun getWidthPx(): Int {
        return width
    }

    fun getHeightPx(): Int {
        return height
    }
    /**
     * Because front is mutable, two parameters that match now can stop matching after either one
     * changes its facing.
     */
    fun sameAs(parameter: CameraParameter?): Boolean {
       return parameter != null
                && isFront() == parameter.isFront()
                && getWidthPx() == parameter.getWidthPx()
                && getHeightPx() == parameter.getHeightPx()

    }
}
