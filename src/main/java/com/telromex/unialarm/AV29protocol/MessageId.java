/*
 * Defines the one-byte message ids of the alarm data protocol and classifies an id as known, a
 * server response or a device response. Ids above 0x7F are cast to byte, so they are stored as
 * negative values and match signed bytes read straight from a frame. Several ids come in pairs
 * that differ only in the top bit, such as 0x8C and 0x0C for history alarms or 0x89 and 0x09 for
 * device control.
 */
package com.telromex.unialarm.AV29protocol;

/**
 * @title message id of alarm data protocol
 **/
public class MessageId {

    public static final byte RESPONSE_DEVICE_LOGIN = (byte) 0x83;
    public static final byte RESPONSE_DEVICE_CURRENCY = (byte) 0x01;
    public static final byte RESPONSE_SERVER_CURRENCY = (byte) 0x81;

    public static final byte GET_HISTORY_ALARM = (byte) 0x8C;
    public static final byte RESPONSE_GET_HISTORY_ALARM = (byte) 0x0C;

    public static final byte RESPONSE_QUERY_DEVICE = (byte) 0x04;

    public static final byte DEVICE_HEART_BEAT = (byte) 0x02;//心跳
    public static final byte DEVICE_LOGIN = (byte) 0x03;//设备登陆

    public static final byte RESPONSE_GET_DEVICE_SINGLE_PARAM = (byte) 0x06;
    public static final byte RESPONSE_GET_DEVICE_MULTIPLE_PARAM = (byte) 0x08;

    public static final byte GET_DEVICE_STATUS = (byte) 0x84;
    public static final byte SET_DEVICE_SINGLE_PARAM = (byte) 0x85;
    public static final byte GET_DEVICE_SINGLE_PARAM = (byte) 0x86;

    public static final byte SET_DEVICE_MULTIPLE_PARAM = (byte) 0x87;
    public static final byte GET_DEVICE_MULTIPLE_PARAM = (byte) 0x88;

    public static final byte CONTROL_DEVICE = (byte) 0x89;
    public static final byte RESPONSE_CONTROL_DEVICE = 0x09;

    public static final byte DEFENCE_EVENT_REPORT = 0x10;//报警
    public static final byte ALARM_EVENT_REPORT =  0x11;//报警数据


    /**
     * whether the message id is valid
     * @param msgId message id to be judged
     * @return true if the messade is valid
     */
    public static boolean isMessageIdValid(byte msgId){
        // Accepts 17 of the 19 ids declared here. DEVICE_LOGIN (0x03) and RESPONSE_DEVICE_LOGIN
        // (0x83) fall to the default branch and return false, as does any undeclared byte.
        boolean isValid = true;

        switch (msgId) {
            case RESPONSE_SERVER_CURRENCY:
            case GET_HISTORY_ALARM:
            case RESPONSE_QUERY_DEVICE:
            case RESPONSE_GET_DEVICE_SINGLE_PARAM:
            case RESPONSE_GET_HISTORY_ALARM:
            case RESPONSE_DEVICE_CURRENCY:
            case DEVICE_HEART_BEAT:
            case RESPONSE_GET_DEVICE_MULTIPLE_PARAM:
            case RESPONSE_CONTROL_DEVICE:
            case DEFENCE_EVENT_REPORT:
            case ALARM_EVENT_REPORT:
            case GET_DEVICE_STATUS:
            case SET_DEVICE_SINGLE_PARAM:
            case GET_DEVICE_SINGLE_PARAM:
            case SET_DEVICE_MULTIPLE_PARAM:
            case GET_DEVICE_MULTIPLE_PARAM:
            case CONTROL_DEVICE:
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * check if the book msgId belongs to Message content responses
     * @param msgId id of message
     * @return
     */
    public static boolean isServerResponseMessageId(byte msgId){
        boolean isValid = false;

        // Only RESPONSE_SERVER_CURRENCY (0x81) returns true; every other byte leaves the initial
        // false.
        switch (msgId) {
            case        RESPONSE_SERVER_CURRENCY:
                isValid = true;
                break;

        }
        return isValid;
    }

    /**
     * check if the book msgId belongs to device responses
     * @param msgId id of message
     * @return
     */
    public static boolean isdeviceResponseMessageId(byte msgId){
        boolean isValid = false;

        // Returns true for six ids, all with the top bit clear: 0x01, 0x04, 0x06, 0x08, 0x09 and
        // 0x0C. The heartbeat, login and the 0x10 and 0x11 event reports are not counted, although
        // their top bit is also clear.
        switch (msgId) {
            case RESPONSE_QUERY_DEVICE:
            case RESPONSE_GET_DEVICE_SINGLE_PARAM:
            case RESPONSE_GET_HISTORY_ALARM:
            case RESPONSE_DEVICE_CURRENCY:
            case RESPONSE_GET_DEVICE_MULTIPLE_PARAM:
            case RESPONSE_CONTROL_DEVICE:
                isValid = true;
                break;
        }
        return isValid;
    }

}
