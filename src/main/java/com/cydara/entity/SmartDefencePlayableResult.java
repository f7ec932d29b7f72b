/*
 * Holds two values for the latest smart-event recording: its date as a long and whether the
 * recording exists.
 */
package com.cydara.entity;

public class SmartDefencePlayableResult {
    /*
     * 最近智能事件录像的日期
     * */
    private long dateTime;
    /*
     * 最近智能事件录像是否存在
     * */
    private boolean eventExist;

    /**
     * getDate and setDate read and write the dateTime field, and toString prints it under the name
     * dateTime.
     */
    public long getDate() {
        return dateTime;
    }

    public void setDate(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isEventExist() {
        return eventExist;
    }

    public void setEventExist(boolean eventExist) {
        this.eventExist = eventExist;
    }

    @Override
    public String toString() {
        return "SmartDefencePlayableResult{" +
                "dateTime=" + dateTime +
                ", eventExist=" + eventExist +
                '}';
    }
}
