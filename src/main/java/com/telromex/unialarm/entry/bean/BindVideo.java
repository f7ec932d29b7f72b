/*
 * Holds one video binding as Strings: device id, zone number, channel number, video id and alertor
 * id. zoneNo and channelNo start as "0", and the other three start null. Unlike BindVideoBean, it
 * is not Serializable.
 */
package com.telromex.unialarm.entry.bean;

/*
视频模块的绑定信息
 */
public class BindVideo {
    // 设备ID
    private String deviceId;
    //防区号
    private String zoneNo = "0";
    // 通道号
    private String channelNo = "0";
    private String videoId;

    /**
     * alertorId is set and read only through its accessors; nothing here links it to deviceId.
     */
    private String alertorId;

    public String getAlertorId() {
        return alertorId;
    }

    public void setAlertorId(String alertorId) {
        this.alertorId = alertorId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getZoneNo() {
        return zoneNo;
    }

    public void setZoneNo(String zoneNo) {
        this.zoneNo = zoneNo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }
}
