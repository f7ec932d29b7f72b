/*
 * Drives ShakeListener with accelerometer readings sent through Robolectric's shadow
 * SensorManager, and counts the shakes it reports. setUp registers an accelerometer with the
 * shadow before the listener is built, and the listener registers itself from its constructor. The
 * reading helper turns milliseconds into the nanosecond timestamps that sensor events carry. The
 * tests establish that only a large change against the last kept reading counts, and that a
 * reading which arrives too soon after that one is dropped.
 */
package com.landania.firefly.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener listener;
    private int shakes;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the listener is built, so that a sensor exists when
        // the listener registers.
        shadowOf(sensorManager).addSensor(accelerometer);
        listener = new ShakeListener(context);
        listener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                shakes++;
            }
        });
    }

    private void reading(long ms, float x, float y, float z) {
        // SensorEvent timestamps are in nanoseconds, so a reading at 1000 ms carries
        // 1,000,000,000.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { x, y, z }).setTimestamp(ms * 1000000L).build());
    }

    @Test
    public void listensToTheAccelerometerFromTheStart() {
        assertTrue(shadowOf(sensorManager).hasListener(listener));
    }

    @Test
    public void aSharpChangeIsAShakeAndAGentleOneIsNot() {
        reading(1000, 0, 0, 9.8f);
        // A change of 1 on x within 100 ms stays below the shake threshold.
        reading(1100, 1, 0, 9.8f);
        assertEquals(0, shakes);
        // Going from (1, 0) to (30, 10) within 100 ms counts as exactly one shake.
        reading(1200, 30, 10, 9.8f);
        assertEquals(1, shakes);
    }

    @Test
    public void readingsTooCloseTogetherAreSkipped() {
        reading(1000, 0, 0, 9.8f);
        // Only 30 ms after the kept reading, so this large jump is dropped without being compared.
        reading(1030, 40, 20, 9.8f);
        assertEquals(0, shakes);
        // measured against the last reading kept, which the skipped one was not
        reading(1100, 0, 0, 9.8f);
        assertEquals(0, shakes);
    }
}
