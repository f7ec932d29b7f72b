/*
 * Holds an application parameter record: a four-byte application id and two one-byte switches. The
 * id is converted to and from an int in little-endian order.
 */
package com.telromex.unialarm.AV29protocol.property;

public class AppParam extends Property {
    public static final int APP_ID_LENGTH_IN_BYTE = 4;

    /**
     * Allocated once per instance and never replaced, because the setters copy into it. getAppId
     * returns this same array, so a caller that writes to it changes the stored id.
     */
    private byte[] appId = new byte[APP_ID_LENGTH_IN_BYTE];
    private byte alarmCenterSw;
    private byte pushSw;

    public static boolean isAppIdValid(byte[] value){
        return value != null && value.length >= APP_ID_LENGTH_IN_BYTE;
    }

    public byte[] getAppId() {
        return appId;
    }

    /**
     * Builds the int with byte 0 as the lowest byte, masking each byte with 0xFF to stop sign
     * extension. The top byte is masked with 0x7F so the result is never negative. Example: bytes
     * 78 56 34 92 give 0x12345678.
     */
    public int getAppIdInInt(){
        int ret = -1;
        if(isAppIdValid(appId)){
            ret = 0;
            for(int i = 0; i < appId.length; i++){
                if(i < appId.length - 1) {
                    ret |= (appId[i] & 0xFF) << (i * 8);
                }
                else {
                    ret |= (appId[i] & 0x7F) << (i * 8);
                }
            }
        }
        return ret;
    }


    /**
     * Example: setting 0x92345678 stores 78 56 34 92, but reading it back gives 0x12345678, so
     * only non-negative ints survive a round trip.
     */
    public void setAppId(int appId) {
        for (int i = 0; i < this.appId.length; i++) {
            this.appId[i] = (byte) ((appId >>> i * 8) & 0xff);
        }
    }

    /**
     * Copies the first four bytes and ignores any extra. A null or short array returns false and
     * keeps the current id.
     */
    public boolean setAppId(byte[] value) {
        boolean ret = false;
        if(isAppIdValid(value)){
            for(int i = 0; i < APP_ID_LENGTH_IN_BYTE; i++){
                appId[i] = value[i];
            }
            ret = true;
        }
        return ret;
    }

    public byte getAlarmCenterSw() {
        return alarmCenterSw;
    }

    public void setAlarmCenterSw(boolean alarmCenterSw) {
        this.alarmCenterSw = (byte) (alarmCenterSw ? 1 : 0);
    }

    /**
     * If the value fails isSwitchValid, the field is kept and false is returned; setPushSw(byte)
     * behaves the same way.
     */
    public boolean setAlarmCenterSw(byte alarmCenterSw) {
        if (isSwitchValid(alarmCenterSw)) {
            this.alarmCenterSw = alarmCenterSw;
            return true;
        }
        return false;
    }

    public byte getPushSw() {
        return pushSw;
    }

    public void setPushSw(boolean pushSw) {
        this.pushSw = (byte) (pushSw ? 1 : 0);
    }

    public boolean setPushSw(byte pushSw) {
        if (isSwitchValid(pushSw)) {
            this.pushSw = pushSw;
            return true;
        }
        return false;
    }
}
