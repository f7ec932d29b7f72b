/*
 * Models an alarm record read back from the device's history, which puts a one-byte record number
 * (1 to 100) in front of the fields that AlarmEvent handles. setFormatParams splits a 10-byte
 * block into that number and the bytes it hands to AlarmEvent. getAll rebuilds the same block by
 * putting the number first and appending AlarmEvent's bytes. Parcel support writes the parent's
 * fields and then the number, and reads them back in that same order.
 */
package com.telromex.unialarm.AV29protocol.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * History alarm event
 */
public class HistoryAlarmEvent extends AlarmEvent implements Parcelable {

    /**
     * Declared with the parent type, so a parcelled history event comes back as an AlarmEvent
     * reference whose runtime class is HistoryAlarmEvent.
     */
    public static final Parcelable.Creator<AlarmEvent> CREATOR = new Parcelable.Creator<AlarmEvent>() {
        public AlarmEvent createFromParcel(Parcel in) {
            return new HistoryAlarmEvent(in);
        }

        public AlarmEvent[] newArray(int size) {

            return new HistoryAlarmEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout of the 10-byte block: byte 0 is the record number, byte 1 the event code, bytes from
     * 2 the event time and byte 8 the defence area index. Everything after byte 0 is handed to
     * AlarmEvent.
     */
    public static final int FORMAT_PARAM_LENGTH = 10;

    /**
     * offset
     */
    public static final int EVENT_INDEX_OFFSET_TO_FORMAT_PARAM = 0;
    public static final int EVENT_CODE_OFFSET_TO_FORMAT_PARAM = EVENT_INDEX_OFFSET_TO_FORMAT_PARAM + 1;
    public static final int EVENT_TIME_OFFSET_TO_FORMAT_PARAM = EVENT_CODE_OFFSET_TO_FORMAT_PARAM + 1;
    public static final int DEFENCE_AREA_INDEX_OFFSET_TO_FORMAT_PARAM = 8;

    /**
     * Alarm event index
     * <p>
     * 1-100
     */
    public static final byte HISTORY_ALARM_EVENT_INDEX_MAX = 100;
    public static final byte HISTORY_ALARM_EVENT_INDEX_MIN = 1;
    public static final int HISTORY_ALARM_EVENT_INDEX_MIN_IN_INT = HISTORY_ALARM_EVENT_INDEX_MIN, HISTORY_ALARM_EVENT_INDEX_MAX_IN_INT = HISTORY_ALARM_EVENT_INDEX_MAX;

    /**
     * A byte read from the wire above 127 is negative here, so it fails the check.
     */
    public static boolean isHistoryAlarmEventIndexVAlid(byte historyAlarmEventIndex) {
        return HISTORY_ALARM_EVENT_INDEX_MIN <= historyAlarmEventIndex
                && historyAlarmEventIndex <= HISTORY_ALARM_EVENT_INDEX_MAX;
    }

    /**
     * Int overload for callers holding the number as an int; the byte constants widen, so 0, 101
     * and any negative int all fail.
     */
    public static boolean isHistoryAlarmEventIndexVAlid(int historyAlarmEventIndex) {
        return HISTORY_ALARM_EVENT_INDEX_MIN <= historyAlarmEventIndex
                && historyAlarmEventIndex <= HISTORY_ALARM_EVENT_INDEX_MAX;
    }

    /**
     * Class fields
     */
    private byte historyAlarmEventIndex;

    public byte getHistoryAlarmEventIndex() {
        return historyAlarmEventIndex;
    }

    public boolean setHistoryAlarmEventIndex(byte historyAlarmEventIndex) {
        boolean result = false;
        if (HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyAlarmEventIndex)) {
            this.historyAlarmEventIndex = historyAlarmEventIndex;
            result = true;
        }
        return result;
    }


    /**
     * For a null array or any length other than 10 it returns false and touches no field.
     * Otherwise byte 0 becomes the index as it stands, without the range check of
     * setHistoryAlarmEventIndex, and this happens even if AlarmEvent then rejects the rest. The
     * result only reports whether AlarmEvent accepted its part.
     */
    @Override
    public boolean setFormatParams(byte[] formatParams) {
        boolean result = false;
        if (formatParams != null && formatParams.length == FORMAT_PARAM_LENGTH) {
            historyAlarmEventIndex = formatParams[EVENT_INDEX_OFFSET_TO_FORMAT_PARAM];
            // Copies from byte 1 as many bytes as AlarmEvent expects; System.arraycopy throws if
            // that count is larger than the 9 bytes left.
            byte[] realFormatParam = new byte[AlarmEvent.getFormatParamLength()];
            System.arraycopy(formatParams, EVENT_INDEX_OFFSET_TO_FORMAT_PARAM + 1, realFormatParam, 0, realFormatParam.length);
            result = super.setFormatParams(realFormatParam);
        }
        return result;
    }

    /**
     * Returns null when the index is outside 1..100, which includes the 0 left by the no-argument
     * constructor. It also returns null when AlarmEvent's bytes are missing or not of its expected
     * length. Otherwise byte 0 holds the index and AlarmEvent's bytes follow from byte 1.
     */
    @Override
    public byte[] getAll() {
        byte[] result = null;
        if (HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyAlarmEventIndex)) {
            result = new byte[FORMAT_PARAM_LENGTH];
            result[EVENT_INDEX_OFFSET_TO_FORMAT_PARAM] = historyAlarmEventIndex;
            byte[] historyAlarmEvent = super.getAll();
            if (historyAlarmEvent != null && historyAlarmEvent.length == AlarmEvent.getFormatParamLength()) {
                System.arraycopy(historyAlarmEvent, EVENT_INDEX_OFFSET_TO_FORMAT_PARAM, result, EVENT_INDEX_OFFSET_TO_FORMAT_PARAM + 1, historyAlarmEvent.length);
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * constructors
     */
    public HistoryAlarmEvent() {
    }

    /**
     * The result of setFormatParams is discarded; a block of the wrong length leaves the index at
     * 0, so getAll then returns null.
     */
    public HistoryAlarmEvent(byte[] formatParams) {

        setFormatParams(formatParams);
    }


    /**
     * An index outside 1..100 is ignored, leaving 0.
     */
    public HistoryAlarmEvent(byte index, byte eventCode, byte[] eventTime_seconds_and_minutes_and_hours, byte[] defenceAreaType_and_index) {
        super(eventCode, eventTime_seconds_and_minutes_and_hours, defenceAreaType_and_index);
        setHistoryAlarmEventIndex(index);
    }

    /**
     * The parent's fields are read before the index byte, matching the order writeToParcel uses.
     * The null check only guards this class's read, after super(in) has already run.
     */
    public HistoryAlarmEvent(Parcel in) {
        super(in);
        do {
            if (in == null) {
                break;
            }
            historyAlarmEventIndex = in.readByte();
        } while (false);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        do {
            if (out == null) {
                break;
            }
            out.writeByte(historyAlarmEventIndex);
        } while (false);
    }

    /**
     * Hides AlarmEvent's static method of the same name. Called through this class it gives 10,
     * the full block including the index byte, which is why the code above calls
     * AlarmEvent.getFormatParamLength explicitly for the parent's part.
     */
    public static int getFormatParamLength() {

        return FORMAT_PARAM_LENGTH;
    }
}
