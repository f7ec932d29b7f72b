/*
 * Holds a paged record query. Every field, numbers and times included, is a string, so the caller
 * formats each value before setting it; nothing here checks a range or an order.
 */
package com.telromex.unialarm.entry.post;

/**
 * Asks for a page of device records: the device ("" for all), the data type, the time
 * span and the page.
 */
public class DeviceRecordMsg {

    /**
     * Set this to an empty string, not null, to ask for the records of all devices.
     */
    private String deviceId;
    private String dataType;
    /**
     * Both ends of the span are text in whatever format the caller uses, and nothing here checks
     * that startTime comes before endTime.
     */
    private String startTime;
    private String endTime;
    private String pageOrder;
    private String pageSize;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(String pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
