package com.landalia.soundwave.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A device that answered the sound-wave Wi-Fi setup. Its answer holds little-endian ints:
 * command, device id, password flag (0 when no password is set), type and subtype.
 */
public class NearbyDevice {

    /**
     * Five ints of 4 bytes each make 20 bytes.
     */
    static final int LENGTH = 20;

    private int deviceId;
    private int pwdFlag;
    private int deviceType;
    private int subType;
    /**
     * Not part of the answer; it stays null until the caller sets it from the sender's address.
     */
    private String ip;

    /**
     * @return the device in the answer, or null when the answer is shorter than five ints
     */
    public static NearbyDevice getDeviceInfoByByteArray(byte[] data) {
        // Bytes after the 20th are ignored.
        if (data == null || data.length < LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the command int, whose value is not checked.
        buffer.getInt();
        NearbyDevice device = new NearbyDevice();
        device.deviceId = buffer.getInt();
        device.pwdFlag = buffer.getInt();
        device.deviceType = buffer.getInt();
        device.subType = buffer.getInt();
        return device;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "NearbyDevice{deviceId=" + deviceId + ", pwdFlag=" + pwdFlag + ", deviceType=" + deviceType
                + ", subType=" + subType + ", ip=" + ip + "}";
    }
}
