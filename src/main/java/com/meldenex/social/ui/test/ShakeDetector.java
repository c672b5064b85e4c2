/*
 * Turns accelerometer readings into shake events and, in dev mode, opens the test screen after two
 * shakes within one second. The constructor looks up the sensor and joins the activity lifecycle.
 * onStart and onStop register and unregister the listener, so readings arrive only while the
 * activity is started. Each reading goes through isShake, whose gravity estimate carries over
 * between calls, and onSensorChanged counts the shakes it reports.
 */
package com.meldenex.social.ui.test;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.config.AppConstants;

import app.base2.BaseActivity;

public class ShakeDetector implements SensorEventListener, DefaultLifecycleObserver {
    /**
     * Compared with the squared length of the linear acceleration, so 200 corresponds to about
     * 14.1 m/s² without taking a square root.
     */
    public static final int shakeThreshold = 200;        // 不要设得太小
    public static final int requiredShakeCount = 2;      // 需要几次晃动
    public static final long shakeWindowMillis = 1000;   // 指定时间窗口，单位毫秒

    public int shakeCount = 0;    // 连续晃动的次数
    public long lastShakeTime = 0;// 上次晃动的时间

    public final float[] gravity = new float[3];  // 存储重力加速度
    public final float[] linearAcceleration = new float[3];  // 存储线性加速度（不包括重力）

    @Nullable
    public BaseActivity activity;
    @Nullable
    public final SensorManager sensorManager;
    @Nullable
    public Sensor accelerometer;

    /**
     * For the test activity itself nothing is looked up or registered, so no listener is ever
     * added and a shake on that screen opens nothing.
     */
    public ShakeDetector(@NonNull BaseActivity activity) {
        if (activity instanceof TestActivity) {
            this.activity = null;
            this.sensorManager = null;
            return;
        }
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // 注册生命周期观察者
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 精度改变时的回调，可以根据需要处理
    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent event) {
        // Example: a shake at 5000 ms with lastShakeTime 0 starts a run at count 1, stamped 5000.
        // One at 5600 falls inside the 1000 ms window, makes count 2, opens the test screen and
        // resets both fields. Later shakes in a run do not move the stamp, so the window runs from
        // the run's first shake.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && isShake(event)) {
            long currentTime = System.currentTimeMillis();

            // 检查是否在指定时间窗口内
            if (currentTime - lastShakeTime < shakeWindowMillis) {
                shakeCount++;
            } else {
                // 时间间隔超过窗口，重置计数器和时间戳
                shakeCount = 1;
                lastShakeTime = currentTime;
            }

            if (shakeCount >= requiredShakeCount) {
                // 指定次数晃动满足要求，启动测试页
                launchTestActivity();
                shakeCount = 0;  // 重置计数器
                lastShakeTime = 0; // 重置时间戳
            }
        }
    }

    public final boolean isShake(@NonNull SensorEvent event) {
        // 使用加速度传感器的数据过滤掉重力影响
        final float alpha = 0.8f;
        // A low-pass filter with alpha 0.8 that starts from zero: a resting z reading of 9.81
        // first gives gravity 1.962, linear 7.848 and a squared length near 61.6, which is below
        // the threshold.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        linearAcceleration[0] = event.values[0] - gravity[0];
        linearAcceleration[1] = event.values[1] - gravity[1];
        linearAcceleration[2] = event.values[2] - gravity[2];

        // 计算加速度的大小
        float magnitude = linearAcceleration[0] * linearAcceleration[0] +
                          linearAcceleration[1] * linearAcceleration[1] +
                          linearAcceleration[2] * linearAcceleration[2];

        return magnitude > shakeThreshold;
    }

    public final void launchTestActivity() {
        if (activity != null) {
            // Needs both a live activity and dev mode, but the caller resets the count either way.
            if (AppConstants.DEV_MODE) {
                activity.startActivity(new Intent(activity, TestActivity.class));
            }
        }
    }

    // 生命周期回调方法
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        this.activity = null;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (accelerometer != null && sensorManager != null) {
            // 注册传感器监听器
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (accelerometer != null && sensorManager != null) {
            // 取消传感器监听器
            sensorManager.unregisterListener(this);
        }
    }
}
