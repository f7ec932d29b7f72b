/*
 * Checks that NearbyDevice.getDeviceInfoByByteArray takes the device id and password flag from a
 * 20-byte little-endian answer.
 */
package com.landalia.soundwave.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class NearbyDeviceTest {

    @Test
    public void readsIdAndPasswordFlagFromTheAnswer() {
        byte[] data = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(1).putInt(7012345).putInt(1).putInt(2).putInt(0).array();
        NearbyDevice device = NearbyDevice.getDeviceInfoByByteArray(data);
        assertEquals(7012345, device.getDeviceId());
        assertEquals(1, device.getPwdFlag());
        // One byte shorter than the answer above; the test expects null rather than an exception.
        assertNull(NearbyDevice.getDeviceInfoByByteArray(new byte[19]));
    }
}
