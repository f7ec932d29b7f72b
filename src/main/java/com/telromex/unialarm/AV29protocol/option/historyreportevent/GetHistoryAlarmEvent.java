/*
 * Holds a start and end index for a history alarm event request and packs them into a two-byte
 * array. Both setters check each index with HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid and
 * require start not to exceed end. A value is stored only when every check passes. getAll returns
 * the pair only after some setter has succeeded; until then it returns null.
 */
package com.telromex.unialarm.AV29protocol.option.historyreportevent;

import com.telromex.unialarm.AV29protocol.property.HistoryAlarmEvent;

public class GetHistoryAlarmEvent {

    private byte historyAlarmEventIndexStart = 0;

    private byte historyAlarmEventIndexEnd = 0;

    /**
     * Set to true by the first successful setter call and never cleared afterwards; getAll uses it
     * to tell "never set" apart from the default indices of 0.
     */
    private boolean dataSetWell = false;


    /**
     * Leaves both indices at 0 and the flag false, so getAll returns null until a setter succeeds.
     */
    public GetHistoryAlarmEvent() {

    }

    /**
     * The setter's result is ignored, so an invalid range leaves the object unset and getAll
     * returns null.
     */
    public GetHistoryAlarmEvent(byte historyEventStartNum, byte historyEventEndNum) {

        setHistoryReportEventNumStartAndEnd(historyEventStartNum, historyEventEndNum);

    }

    public GetHistoryAlarmEvent(int historyEventStartNum, int historyEventEndNum) {

        setHistoryReportEventNumStartAndEnd(historyEventStartNum, historyEventEndNum);

    }


    public byte getHistoryAlarmEventIndexStart() {
        return historyAlarmEventIndexStart;
    }

    public int getHistoryAlarmEventIndexStartInInt() {
        // Masking turns the signed byte back into 0..255, e.g. a stored byte of -56 (0xC8) returns
        // 200.
        return (int) historyAlarmEventIndexStart & 0xFF;
    }

    public byte getHistoryAlarmEventIndexEnd() {
        return historyAlarmEventIndexEnd;
    }

    public int getHistoryAlarmEventIndexEndInInt() {
        return (int) historyAlarmEventIndexEnd & 0xFF;
    }

    /**
     * When a check fails, the previous indices and flag are kept and false is returned.
     */
    public boolean setHistoryReportEventNumStartAndEnd(byte historyEventStartNum, byte historyEventEndNum) {

        if(HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyEventStartNum) &&
                HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyEventEndNum) &&
                historyEventStartNum <= historyEventEndNum) {

            this.historyAlarmEventIndexStart = historyEventStartNum;
            this.historyAlarmEventIndexEnd = historyEventEndNum;

            dataSetWell = true;

            return true;

        }
        return false;

    }

    public boolean setHistoryReportEventNumStartAndEnd(int historyEventStartNum, int historyEventEndNum) {

        if(!(HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyEventStartNum)) ||
                !(HistoryAlarmEvent.isHistoryAlarmEventIndexVAlid(historyEventEndNum)) ||
                !(historyEventStartNum <= historyEventEndNum)) {

            return false;

        }

        // Only the low eight bits are kept, e.g. 200 is stored as byte -56 and read back as 200
        // through the InInt getters.
        historyAlarmEventIndexStart = (byte) (historyEventStartNum & 0xFF);
        historyAlarmEventIndexEnd = (byte) (historyEventEndNum & 0xFF);
        dataSetWell = true;
        return true;

    }

    /**
     * Returns a new array of [start, end] on each call.
     */
    public byte[] getAll() {

        if(dataSetWell) {

            byte[] range = new byte[2];
            range[0] = historyAlarmEventIndexStart;
            range[1] = historyAlarmEventIndexEnd;
            return range;

        } else {

            return null;

        }

    }

}
