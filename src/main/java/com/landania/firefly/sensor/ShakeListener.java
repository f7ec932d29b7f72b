/*
 * Turns accelerometer readings into shake callbacks. The constructor registers this listener at
 * game rate, so readings arrive from creation until stop() unregisters it. Each reading that comes
 * at least UPDATE_INTERVAL ms after the last accepted one is compared with that one. The callback
 * set through setOnShakeListener fires when the scaled change per millisecond reaches
 * SPEED_THRESHOLD.
 */
package com.landania.firefly.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from its creation until stop() and reports a shake: a change of
 * acceleration fast enough between two readings at least UPDATE_INTERVAL ms apart (by the
 * readings' own time).
 */
public class ShakeListener implements SensorEventListener {

    /**
     * Compared with |change| / ms * 10000: a change of magnitude 21 over 70 ms gives 21 / 70 *
     * 10000 = 3000, which is just enough.
     */
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 70;

    private OnShakeListener mListener;
    private SensorManager mSensorManager;
    /**
     * False until the first accepted reading, which only seeds the last values and can never count
     * as a shake.
     */
    private boolean mHasReading;
    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // SensorEvent timestamps are in nanoseconds, so this converts them to milliseconds to
        // match UPDATE_INTERVAL; a reading with an older timestamp gives a negative interval and
        // is dropped below.
        long now = event.timestamp / 1000000L;
        long interval = now - mLastUpdateTime;
        if (mHasReading && interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean shaken = false;
        if (mHasReading) {
            float dx = x - mLastX;
            float dy = y - mLastY;
            float dz = z - mLastZ;
            // Here interval is at least 70, so the division is never by zero.
            shaken = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000 >= SPEED_THRESHOLD;
        }
        mHasReading = true;
        mLastUpdateTime = now;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        if (shaken && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        public void onShake();
    }
}
