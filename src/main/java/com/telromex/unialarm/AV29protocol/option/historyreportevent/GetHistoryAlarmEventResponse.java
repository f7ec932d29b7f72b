/*
 * Parses a history alarm event response payload. Byte 0 is the response index and byte 1 the
 * declared event count. The rest is cut into fixed-length records, each handed to
 * HistoryAlarmEvent.setFormatParams, and only the records it accepts are kept. The declared count
 * only sizes the list, so the list can hold fewer or more events than that byte says.
 */
package com.telromex.unialarm.AV29protocol.option.historyreportevent;

import com.telromex.unialarm.AV29protocol.property.HistoryAlarmEvent;

import java.util.ArrayList;
import java.util.List;

public class GetHistoryAlarmEventResponse {

    private final String TAG = "GetHistoryAlarmEventResponse";

    public static final int RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM = 0;

    public static final int ALARM_NUM_OFFSET_TO_FORMAT_PARAM = 1;

    public static final int PARAM_START_OFFSET_TO_FORMAT_PARAM = 2;


    private byte responseIndex;

    private byte historyAlarmEventNum;

    private List<HistoryAlarmEvent> historyAlarmEvents;

    public GetHistoryAlarmEventResponse() {

    }

    public GetHistoryAlarmEventResponse(byte[] formatParam) {

        setFormatParams(formatParam);

    }



    public boolean setFormatParams(byte[] formatParam) {

        // Needs at least the two header bytes; on rejection the fields from any earlier parse are
        // kept unchanged.
        if(formatParam == null || formatParam.length < PARAM_START_OFFSET_TO_FORMAT_PARAM) {

            return false;

        }

        responseIndex = formatParam[RESPONSE_INDEX_OFFSET_TO_FORMAT_PARAM];
        historyAlarmEventNum = formatParam[ALARM_NUM_OFFSET_TO_FORMAT_PARAM];

        // The count is read as unsigned for the initial capacity, so 0xFF gives 255 rather than a
        // negative size.
        historyAlarmEvents = new ArrayList<>((int)historyAlarmEventNum & 0xFF);

        // Stops when the remaining bytes cannot fill a whole record, so trailing bytes are
        // dropped; e.g. with a record length of 9 and a 22-byte payload, records start at 2 and
        // 11, and bytes 20 and 21 are ignored.
        for(int t = PARAM_START_OFFSET_TO_FORMAT_PARAM;
            t + HistoryAlarmEvent.getFormatParamLength() <= formatParam.length;
            t += HistoryAlarmEvent.getFormatParamLength()) {

            HistoryAlarmEvent historyAlarmEvent = new HistoryAlarmEvent();

            byte[] record = new byte[HistoryAlarmEvent.getFormatParamLength()];
            System.arraycopy(formatParam, t, record, 0, record.length);
            if(historyAlarmEvent.setFormatParams(record)) {

                historyAlarmEvents.add(historyAlarmEvent);

            }

        }

        return true;

    }

    public byte getResponseIndex() {
        return responseIndex;
    }

    public byte getHistoryAlarmEventNum() {
        return historyAlarmEventNum;
    }

    /**
     * Null before the first successful setFormatParams; otherwise returns the internal list
     * itself.
     */
    public List<HistoryAlarmEvent> getHistoryAlarmEvents() {
        return historyAlarmEvents;
    }

}
