/*
 * Represents one alarm event as a 9-byte record: an event code, six date and time bytes in year,
 * month, day, hour, minute, second order, and two defence area bytes. Time can be set from a Long,
 * Date, Calendar, String or byte array. Every route except the byte array ends in the string
 * setter, which re-encodes the time as six BCD-style bytes. Reading the time back renders each
 * byte as two hex digits, prefixes the current century and parses the result with the full format.
 * setFormatParams copies raw bytes without validation, while getAll validates before packing. The
 * Parcelable code carries the code and both arrays.
 */
package com.telromex.unialarm.AV29protocol.property;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * alarm event, alarm type combine with time and defence area index
 */
public class AlarmEvent extends AlarmType implements Parcelable {


    /**
     * 1 event code byte + 6 time bytes + 2 defence area bytes.
     */
    public static final int FORMAT_PARAM_LENGTH = 9;

    public static final int DAY_OFFSET_TO_EVENT_DATE_AND_TIME = 2;

    public static final int HOUR_OFFSET_TO_EVENT_DATE_AND_TIME = 3;

    public static final int MINUTE_OFFSET_TO_EVENT_DATE_AND_TIME = 4;

    public static final int MONTH_OFFSET_TO_EVENT_DATE_AND_TIME = 1;

    public static final int SECOND_OFFSET_TO_EVENT_DATE_AND_TIME = 5;

    public static final int YEAR_OFFSET_TO_EVENT_DATE_AND_TIME = 0;

    public static final String DATE_AND_TIME_FULL_FORMAT_STRING = "yyyyMMddHHmmss";

    public static final String DATE_AND_TIME_BRIEF_FORMAT_STRING = "yyMMddHHmmss";

    /**
     * The order matches the six time bytes, which the calendar conversions below rely on.
     */
    private final int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};

    private byte eventCode;

    private byte[] eventDateAndTime = null;

    private byte[] defenceAreaIndexs = null;

    public static final byte EVENT_DATE_AND_TIME_LENGTH = 6;

    public static final byte DEFENCE_AREA_INDEX_DATA_LENGTH = 2;

    public static final int EVENT_CODE_OFFSET_TO_FORMAT_PARAM = 0;

    public static final int EVENT_TIME_OFFSET_TO_FORMAT_PARAM = 1;

    public static final int DEFENCE_AREA_INDEX_OFFSET_TO_FORMAT_PARAM = 7;

    public AlarmEvent() {

    }

    public AlarmEvent(byte eventCode, Object dateAndTime, byte[] defenceAreaIndexs) {

        setAll(eventCode, dateAndTime, defenceAreaIndexs);

    }

    public AlarmEvent(byte[] formatParam) {

        setFormatParams(formatParam);

    }

    /**
     * Accepts only 0 and 1, the two slots of the defence area array.
     */
    public static boolean isIndexOfDefenceAreaIndexArrayValid(int index) {

        return (index < 0 ||
                index >= DEFENCE_AREA_INDEX_DATA_LENGTH) ? false : true;

    }

    public static boolean isDateAndTimeValid(String dateAndTime, boolean isFullFormat) {
        return isDateAndTimeValid(dateAndTime, isFullFormat ? DATE_AND_TIME_FULL_FORMAT_STRING :
                DATE_AND_TIME_BRIEF_FORMAT_STRING);
    }

    public static boolean isDateAndTimeValid(byte[] dateAndTime) {

        // Raw bytes are checked as a 12-digit brief string; null or a wrong length gives a null
        // string, which is passed on to the string check.
        return isDateAndTimeValid(getEventDateAndTimeInStringNotStrict(dateAndTime, false), DATE_AND_TIME_BRIEF_FORMAT_STRING);

    }

    public static boolean isDefenceAreaIndexArrayValid(byte[] defenceAreaIndexes) {

        return (defenceAreaIndexes == null || defenceAreaIndexes.length != DEFENCE_AREA_INDEX_DATA_LENGTH) ? false : true;

    }

    public byte getEventCode() {
        return eventCode;
    }

    public boolean setEventCode(byte eventCode) {

        if (isEventCodeValid(eventCode)) {

            this.eventCode = eventCode;
            return true;

        }
        return false;

    }

    /**
     * Each byte becomes two hex digits via byteToHex, so a BCD byte 0x59 yields "59". In full
     * format the current year divided by 100 is put in front of the first byte only, giving 14
     * digits instead of 12.
     */
    private static String getEventDateAndTimeInStringNotStrict(byte[] eventTime, boolean isFullFormat) {

        if ((eventTime == null || eventTime.length != EVENT_DATE_AND_TIME_LENGTH)) {

            return null;

        }

        String headAddForYear = String.valueOf(
                (Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)) / 100);
        String dateInString = "";

        for (int t = 0; t < eventTime.length; t++) {

            dateInString += ((isFullFormat && (t == 0)) ? headAddForYear : "") + byteToHex(eventTime[t]);

        }
        return dateInString;

    }

    /**
     * Builds a 12-digit decimal string: % 100 keeps two year digits, MONTH gets +1 because
     * Calendar months start at 0, and single digits are padded, e.g. minute 7 becomes "07".
     */
    private String getEventDateAndTimeStringByCalendar(Calendar calendar) {

        if (calendar == null || fields == null) {

            return null;

        }

        String dateString = "";

        for (int t = 0; t < fields.length; t++) {

            int value = calendar.get(fields[t]) % 100 + (fields[t] == Calendar.MONTH ? 1 : 0);

            dateString += String.valueOf((value < 10 ? "0" : "") + value);

        }
        return dateString;

    }

    /**
     * Each decimal value is reparsed as hex, which gives BCD: second 45 becomes "45", parsed in
     * base 16 as 0x45 (69).
     */
    private byte[] getEventDateAndTimeStringByCalendarInByteArray(Calendar calendar) {

        if (calendar == null || fields == null) {

            return null;

        }

        byte[] bcd = new byte[6];

        for (int t = 0; t < bcd.length && t < fields.length; t++) {

            bcd[t] = (byte) Integer.parseInt(String.valueOf(
                    calendar.get(fields[t]) % 100 + (fields[t] == Calendar.MONTH ? 1 : 0)), 16);

        }
        return bcd;

    }

    private Date getEventDate(String eventTimeInString, boolean isFullFormat) {

        return getDateByDateAndTimeString(eventTimeInString,
                isFullFormat ? DATE_AND_TIME_FULL_FORMAT_STRING : DATE_AND_TIME_BRIEF_FORMAT_STRING);

    }


    protected byte[] getEventDateAndTime() {
        return eventDateAndTime;
    }

    public Long getEventDateAndTimeInLong() {

        // Null when the stored time is unset, has the wrong length, or does not parse as a date.
        Date date = getEventDate(getEventDateAndTimeInStringNotStrict(eventDateAndTime, true), true);

        return date == null ? null : date.getTime();

    }

    public Date getEventDateAndTimeInDate() {

        return getEventDate(getEventDateAndTimeInStringNotStrict(eventDateAndTime, true), true);

    }

    public Calendar getEventDateAndTimeInCalendar() {

        Date date = getEventDate(getEventDateAndTimeInStringNotStrict(eventDateAndTime, true), true);
        Calendar calendar;

        if (date == null) {

            return null;

        }

        calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;

    }

    /**
     * The 14-digit string is returned only if it parses as a date; otherwise null.
     */
    public String getEventDateAndTimeInString() {

        String dateString = getEventDateAndTimeInStringNotStrict(eventDateAndTime, true);


        return getEventDate(dateString, true) == null ? null : dateString;

    }

    /**
     * The bytes must render to a valid brief date string. The caller's array itself is stored, so
     * later changes the caller makes to it show through.
     */
    protected boolean setEventDateAndTime(byte[] eventTime) {

        if (isDateAndTimeValid(getEventDateAndTimeInStringNotStrict(eventTime, false), false)) {

            eventDateAndTime = eventTime;
            return true;

        }
        return false;

    }

    /**
     * Accepts 14-digit full or 12-digit brief strings and picks the format by length. After
     * parsing, the time is re-encoded through a Calendar, so only two year digits survive.
     */
    protected boolean setEventDateAndTime(String eventTime) {
        if (eventTime == null || (eventTime.length() != DATE_AND_TIME_FULL_FORMAT_STRING.length() &&
                eventTime.length() != DATE_AND_TIME_BRIEF_FORMAT_STRING.length())) {

            return false;

        }

        Date date = getDateByDateAndTimeString(eventTime, eventTime.length() ==
                DATE_AND_TIME_FULL_FORMAT_STRING.length() ? DATE_AND_TIME_FULL_FORMAT_STRING :
                DATE_AND_TIME_BRIEF_FORMAT_STRING);
        Calendar calendar;


        if (date == null) {

            return false;

        }

        calendar = Calendar.getInstance();
        calendar.setTime(date);
        eventDateAndTime = getEventDateAndTimeStringByCalendarInByteArray(calendar);
        return eventTime != null;

    }

    /**
     * Converted to a Calendar so it goes through the same string and BCD path as the other
     * setters.
     */
    public boolean setEventDateAndTime(Long eventTimeInLong) {
        if (eventTimeInLong == null) {

            return false;

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(eventTimeInLong);
        return setEventDateAndTime(calendar);

    }

    public boolean setEventDateAndTime(Date date) {
        if (date == null) {

            return false;

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return setEventDateAndTime(calendar);

    }

    /**
     * A null calendar yields a null string, which the string setter rejects with false.
     */
    public boolean setEventDateAndTime(Calendar calendar) {

        return setEventDateAndTime(getEventDateAndTimeStringByCalendar(calendar));

    }


    public byte[] getDefenceAreas() {
        return defenceAreaIndexs;
    }

    /**
     * Null when the slot is not 0 or 1, or when the array is not exactly two bytes.
     */
    public Byte getDefenceAreaIndex(int indexOfDefenceAreaIndex) {

        if (isIndexOfDefenceAreaIndexArrayValid(indexOfDefenceAreaIndex) &&
                isDefenceAreaIndexArrayValid(defenceAreaIndexs)) {

            return defenceAreaIndexs[indexOfDefenceAreaIndex];

        }
        return null;

    }

    /**
     * Creates the two-byte array on first use; the other slot then stays 0 until it is set.
     */
    public boolean setDefenceAreas(int indexOfDefenceAreaIndex, byte defenceAreaIndex) {

        if(!isIndexOfDefenceAreaIndexArrayValid(indexOfDefenceAreaIndex) ||
                !isDefenceAreaNumValid(defenceAreaIndex)) {

            return false;

        }

        if(defenceAreaIndexs == null) {

            defenceAreaIndexs = new byte[2];

        }

        defenceAreaIndexs[indexOfDefenceAreaIndex] = defenceAreaIndex;
        return true;

    }

    /**
     * Requires exactly two bytes; the given array is stored, not copied.
     */
    public boolean setDefenceAreas(byte[] defenceAreaIndexs) {

        if (!isDefenceAreaIndexArrayValid(defenceAreaIndexs)) {

            return false;

        }

        this.defenceAreaIndexs = defenceAreaIndexs;
        return true;

    }


    /**
     * Each part is set even after an earlier one fails, so a false result can leave some fields
     * updated. A dateAndTime of any other type, including null, makes the result false.
     */
    public boolean setAll(byte eventCode, Object dateAndTime, byte[] defenceAreaIndexs) {

        boolean succeed = setEventCode(eventCode);

        if (dateAndTime instanceof Long) {

            succeed &= setEventDateAndTime((Long) dateAndTime);

        } else if(dateAndTime instanceof String) {

            succeed &= setEventDateAndTime((String) dateAndTime);

        } else if(dateAndTime instanceof Date) {

            succeed &= setEventDateAndTime((Date) dateAndTime);

        } else if(dateAndTime instanceof Calendar) {

            succeed &= setEventDateAndTime((Calendar) dateAndTime);

        } else if(dateAndTime instanceof byte[]) {

            succeed &= setEventDateAndTime((byte[]) dateAndTime);

        } else {

            succeed = false;

        }

        succeed &= setDefenceAreas(defenceAreaIndexs);
        return succeed;

    }

    /**
     * Only the length is checked; the event code and time bytes are taken as they are, and fresh
     * arrays are made for the time and areas.
     */
    public boolean setFormatParams(byte[] formatParams) {

        if (formatParams == null || formatParams.length != FORMAT_PARAM_LENGTH) {

            return false;

        }

        eventCode = formatParams[EVENT_CODE_OFFSET_TO_FORMAT_PARAM];

        eventDateAndTime = new byte[EVENT_DATE_AND_TIME_LENGTH];
        System.arraycopy(formatParams, EVENT_TIME_OFFSET_TO_FORMAT_PARAM, eventDateAndTime, 0, eventDateAndTime.length);

        defenceAreaIndexs = new byte[DEFENCE_AREA_INDEX_DATA_LENGTH];
        System.arraycopy(formatParams, DEFENCE_AREA_INDEX_OFFSET_TO_FORMAT_PARAM, defenceAreaIndexs, 0, defenceAreaIndexs.length);

        return true;

    }


    /**
     * Returns null unless the code, the time bytes and the two-byte area array are all valid, so a
     * record loaded by setFormatParams can still fail here.
     */
    public byte[] getAll() {

        if (!(isEventCodeValid(eventCode)) || !(isDateAndTimeValid(eventDateAndTime)) ||
                !(isDefenceAreaIndexArrayValid(defenceAreaIndexs))) {

            return null;

        }

        byte[] formatParams = new byte[FORMAT_PARAM_LENGTH];


        formatParams[EVENT_CODE_OFFSET_TO_FORMAT_PARAM] = eventCode;

        System.arraycopy(eventDateAndTime, 0, formatParams, EVENT_TIME_OFFSET_TO_FORMAT_PARAM, eventDateAndTime.length);

        System.arraycopy(defenceAreaIndexs, 0, formatParams, DEFENCE_AREA_INDEX_OFFSET_TO_FORMAT_PARAM,
                defenceAreaIndexs.length);

        return formatParams;

    }

    public static int getFormatParamLength() {
        return FORMAT_PARAM_LENGTH;
    }


    /**
     * Rebuilds events through the protected Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<AlarmEvent> CREATOR = new Creator<AlarmEvent>() {
        @Override
        public AlarmEvent createFromParcel(Parcel source) {
            return new AlarmEvent(source);
        }

        @Override
        public AlarmEvent[] newArray(int size) {
            return new AlarmEvent[size];
        }

    };

    protected AlarmEvent(Parcel in) {

        // A null parcel leaves every field at its default.
        if (in == null) {

            return;

        }

        eventCode = in.readByte();

        // The arrays are read back with the lengths writeToParcel wrote, so an unset array
        // stays null.
        eventDateAndTime = in.createByteArray();

        defenceAreaIndexs = in.createByteArray();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order of code, time and areas must match the reads in the Parcel constructor,
        // or the fields are read into the wrong places.
        if (dest == null) {

            return;

        }

        dest.writeByte(eventCode);

        dest.writeByteArray(eventDateAndTime);

        dest.writeByteArray(defenceAreaIndexs);

    }

}
