/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): how a
 * LocationClient locates: accuracy mode, coordinate system and the interval between fixes.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** The platform gives WGS-84 coordinates; the stand-in keeps the name but does not convert. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** @param scanSpan milliseconds between fixes; under 1000 means a single fix */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
