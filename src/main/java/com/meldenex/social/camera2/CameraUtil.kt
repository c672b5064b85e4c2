/*
 * Offers static camera helpers: converting legacy preview sizes, picking a camera id by lens
 * facing, choosing a preview size to fit a view, and checking camera permission. The helpers keep
 * no state and do not call one another.
 */
package com.meldenex.social.camera2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import android.util.Size

class CameraUtil {
    companion object {
        /**
 * 列表Size 转数组
 * */
        @JvmStatic
        fun toSizeArray(sizeList: List<Camera.Size>) : Array<Size> = Array(sizeList.size) { index->
            Size(sizeList[index].width, sizeList[index].height)
        }
        /**
         * 获取摄像头 的 id
         * */
        @JvmStatic
        fun findCameraId(context: Context, front: Boolean): String {
            // Returns the first id whose LENS_FACING matches the requested side; an empty string
            // means no cameras, no match, or a CameraAccessException.
            return try {
                val cameraManager =
                    context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val cameraIds = cameraManager.cameraIdList
                if (cameraIds.isEmpty()) return ""
                var cameraId = ""
                //遍历 camera 列表
                for (id in cameraIds) {
                    val characteristics = cameraManager.getCameraCharacteristics(id)
                    val cameraLensFacing =
                        characteristics.get(CameraCharacteristics.LENS_FACING)
                    // A camera that reports no facing value matches neither branch and is skipped.
                    if (front && cameraLensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraId = id
                        break
                    } else if (!front && cameraLensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = id
                        break
                    }
                }
                cameraId
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                ""
            }
        }
        /**
         * 获取最佳匹配 宽高
         * */
        @JvmStatic
        fun  findBestSize(width:Int, height:Int,sizeMap: Array<Size>): Size {
            //实际参数的 宽高比
            var bestSize:Size? = null
            // The target ratio is width over height, while candidate ratios below use height over
            // width, so sizes are compared as if rotated 90 degrees.
            val ratioWH = width.toFloat() / height
            try {
                for (size in sizeMap) {
                    // The first size only seeds the search and is not tested for an exact swapped
                    // match, though it can still be the final result.
                    if (bestSize == null) {
                        bestSize = size
                    } else {
                        // 宽高互换后完全一致时直接选用
                        if (width == size.height && height == size.width) {
                            // For example, with width 1080 and height 1920, a 1920x1080 size
                            // matches once swapped, and the search stops.
                            bestSize = size
                            break
                        }
                        // 首先看屏幕的宽/高比例是否与我们想要的宽/高比例一致
                        // 根据相同的比例系数进行计算 如果忽略 下面这个判断是否会一致
                        if (width * size.width == height * size.height) {
                            // 获取一个宽度更接近的大小
                            if (width * bestSize.width != height * bestSize.height || Math.abs(size.height - width) < Math.abs(bestSize.height - width)) {
                                // Same rotated ratio: replace when the current best lacks it or
                                // this height is nearer width; width 1080, height 1920 prefers
                                // 1600x900 over 1280x720.
                                bestSize = size
                            }
                        } else {
                            // Otherwise the size whose height/width ratio is nearest the target
                            // wins, and ties keep the earlier size.
                            val newRatio = Math.abs(size.height.toFloat() / size.width)
                            val oldRatio =
                                Math.abs(bestSize.height.toFloat() / bestSize.width)
                            if (Math.abs(newRatio - ratioWH) < Math.abs(oldRatio - ratioWH)) {
                                bestSize = size
                            }
                        }
                    }
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
            Log.e(
                "CameraUtil",
                "getMatchingSize: 选择的尺寸是 " + "宽度=" + bestSize!!.width + "高度=" + bestSize.height
            )
            // An empty array leaves bestSize null, so this throws NullPointerException.
            return bestSize!!
        }
        /**
         * 是否有相机权限
         * */
         @JvmStatic
         fun hasCameraPermission(context: Context): Boolean {
            return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        }
    }

}
